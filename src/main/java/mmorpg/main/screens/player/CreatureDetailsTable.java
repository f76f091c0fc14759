/*
 * Shows either a creature or a map tile, depending on which one the loaded EntityPair holds. A
 * creature gets its localized name, extra player rows when it is a ColorEntity, and a grid of
 * marker icons taken from the game data's flag textures. A tile gets a name and description from a
 * tile definition in the data bundle, chosen by the first id set on the tile's appearance, plus an
 * optional per-tile description. The game state and data come from ContextDetailsTable, and rows
 * are added through DetailsTable's helpers.
 */
package mmorpg.main.screens.player;

import app.assets.UiAssets;
import game.types.world.Appearances;
import game.data.segment.Signals;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import app.entity.Builder;
import app.entity.ColorEntity;
import app.entity.EntityPair;
import app.entity.Marker;
import app.entity.MovableEntity;
import app.resource.TextureRegionCache;
import app.game.util.EnumKeys;
import app.game.util.GamePrefs;
import app.game.util.Language;
import app.game.util.Localizer;
import app.game.util.Palette;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.Collection;
import java.util.concurrent.Callable;

/**
 * Table that shows detailed information about a creature.
 */
public class CreatureDetailsTable extends ContextDetailsTable<EntityPair> {
    public CreatureDetailsTable( LevelState game, UiAssets assets, ResourcePair data, GamePrefs prefs, Callable<EntityPair> loader ) {
        super( game, assets, data, prefs, loader );
    }

    @Override
    void populate(EntityPair entity) {
        // A non-null creature takes priority, and the tile is used only when the pair holds no
        // creature.
        if( entity.getEntity() != null )
            addCreature( entity.getEntity() );
        else
            addEntry( entity.getTile() );
    }

    private void addCreature( MovableEntity e ) {
        Skin skin = context.getSkin();
        Language language = prefs.getLanguage();
        Localizer localizer = new Localizer( context, "CreatureDetails" );

        Label name = new Label( e.label( language ), skin, "small" );
        name.setName( "nameLabel" );
        addRow( name );

        // Only ColorEntity instances get the level, vocation and premium rows; other creatures
        // show just their name and flags.
        if( e instanceof ColorEntity )
            addPlayerDetails( (ColorEntity) e, localizer );

        // The flags row uses addPair instead of addLabelPair because its value is a Table of
        // icons, not a Label, and it is skipped entirely when the creature has no markers.
        if( !e.getMarkers().isEmpty() )
            addPair( new Label( localizer.localize( "flags" ), skin, "small" ),
                    createFlagsTable( e.getMarkers().values() ) );
    }

    private void addPlayerDetails( ColorEntity e, Localizer localizer ) {
        addLevel( e.getLevel(), localizer );

        Skin skin = context.getSkin();
        EnumKeys enums = new EnumKeys( context );
        Label vocation = new Label( enums.enumName( e.getVocation() ), skin, "small" );
        vocation.setName( "vocationLabel" );
        addLabelPair( new Label( localizer.localize( "vocation" ), skin, "small" ), vocation );

        // The premium row appears only when isEnabled() is true; otherwise nothing is added for
        // it.
        if( e.isEnabled() ) {
            Label premium = new Label( localizer.localize( "premium" ), skin, "small" );
            Palette.tintCyan( premium );
            premium.setName( "premiumLabel" );
            addLabelPair( new Label( localizer.localize( "isPremium" ), skin, "small" ), premium );
        }
    }

    private void addLevel( int level, Localizer localizer ) {
        Skin skin = context.getSkin();
        Label levelLabel = new Label( Integer.toString( level ), skin, "small" );
        levelLabel.setName( "levelLabel" );
        addLabelPair( new Label( localizer.localize( "level" ), skin, "small" ), levelLabel );
    }

    /**
     * Each icon's texture region key is the marker type's number written as a decimal string, so a
     * type numbered 3 uses region "3".
     */
    private Table createFlagsTable( Collection<Marker> flags ) {
        Table table = new Table();
        table.setName( "flagsTable" );

        TextureRegionCache cache = data.getResources().getFlags();
        Stack iconStack;
        for( Marker flag : flags ) {
            // one icon per flag, looked up by the flag's id
            iconStack = new Stack();
            iconStack.add( new Image( cache.getRegion( Integer.toString( flag.getType().getNumber() ) ) ) );

            // The count checked below is the number of icons added so far, since row() adds no
            // children, so 23 flags fill rows of 10, 10 and 3.
            table.add( iconStack );

            // start a new row every 10 icons
            if( table.getChildren().size % 10 == 0 )
                table.row();
        }
        // Aligns the icon grid to the right of the table's bounds, matching the right-aligned
        // values in the other rows.
        table.right();
        return table;
    }

    private void addEntry( Builder entry ) {
        Skin skin = context.getSkin();
        Language language = prefs.getLanguage();

        // The definition is looked up by whichever id definitionIdOf picks.
        int dataId = definitionIdOf( entry.getAppearance() );
        // The looked-up definition supplies the localized title and base description for the tile.
        Signals.Signal spell = data.getBundle().getTiles().get( dataId );
        Label title = new Label( language.localize( spell.getName() ), skin, "small" );
        title.setName( "nameLabel" );
        addRow( title );

        String description = language.localize( spell.getDescription() );
        // Empty localized text adds no row, so a definition without a description shows only its
        // title.
        if( !description.isEmpty() ) {
            Label descriptionLabel = new Label( description, skin, "small" );
            Palette.tintYellow( descriptionLabel );
            descriptionLabel.setName( "descriptionLabel" );
            addRow( descriptionLabel );
        }

        // The entry's own label is shown below the definition's description, and it is also
        // skipped when it localizes to an empty string.
        String modifiedDescription = language.localize( entry.getLabel() );
        if( !modifiedDescription.isEmpty() ) {
            Label modifiedDescriptionLabel = new Label( modifiedDescription, skin, "small" );
            Palette.tintYellow( modifiedDescriptionLabel );
            modifiedDescriptionLabel.setName( "customDescriptionLabel" );
            addRow( modifiedDescriptionLabel );
        }
    }

    // the first id that is set, else the default one
    private int definitionIdOf( Appearances.Appearance message ) {
        // For example, top 5 and middle 7 both set gives 5; only middle 7 set gives 7; neither set
        // gives the sprite id.
        if( message.hasTop() )
            return message.getTop();
        if( message.hasMiddle() )
            return message.getMiddle();
        return message.getSpriteId();
    }
}
