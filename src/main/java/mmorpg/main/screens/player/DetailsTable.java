package mmorpg.main.screens.player;

import app.assets.UiAssets;
import app.game.util.GamePrefs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import java.util.concurrent.Callable;

/**
 * Table that shows additional information about a given object.
 *
 * @param <T> Type of the object whose details are shown
 */
public abstract class DetailsTable<T> extends Table {
    protected final UiAssets context;
    protected final GamePrefs prefs;
    private final Callable<T> loader;

    /**
     * The skin is passed to Table so setBackground can look up the "tooltip" drawable by name.
     */
    DetailsTable( UiAssets assets, GamePrefs prefs, Callable<T> loader ) {
        super( assets.getSkin() );
        this.context = assets;
        this.prefs = prefs;
        this.loader = loader;
        setBackground( "tooltip" );
        pad( 8f );
        setName( "detailsTable" );
    }

    abstract void populate(T e);

    /**
     * Any exception from the loader becomes null, which refresh treats like an empty result.
     */
    private T fetch() {
        try {
            return loader.call();
        } catch ( Exception e ) {
            return null;
        }
    }

    /**
     * Loads the object and repopulates the label table.
     * Does nothing if no object could be loaded.
     * 
     * @return Whether an object was loaded
     */
    public boolean refresh() {
        T data = fetch();
        if ( data != null ) {
            // Old rows are cleared first so refreshes don't pile up; pack then resizes to the new
            // content.
            clearChildren();
            populate( data );
            pack();
            return true;
        }
        return false;
    }

    void addRow(Label label) {
        label.setWrap( true );
        label.setAlignment( Align.center );
        // Spans both pair columns, at least 280 wide.
        add( label ).expandX().fillX().colspan( 2 ).minWidth( 280f ).row();
    }

    void addLabelPair(Actor key, Label value) {
        value.setWrap( true );
        value.setAlignment( Align.right );
        addPair( key, value );
    }

    void addPair(Actor key, Actor value) {
        add( key ).left().padRight( 4f );
        // Value width is 280 minus the key width, so a pair is about as wide as a full row; a key
        // 80 wide leaves 200.
        add( value ).right().fillX().prefWidth( 280f - key.getWidth() ).row();
    }
}
