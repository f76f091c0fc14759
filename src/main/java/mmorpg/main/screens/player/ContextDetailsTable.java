package mmorpg.main.screens.player;

import app.assets.UiAssets;
import app.bundle.ResourcePair;
import app.game.util.GamePrefs;
import app.session2.LevelState;

import java.util.concurrent.Callable;

/**
 * Details table that also has access to the level state and the game data.
 * 
 * @param <M> Type of the object whose details are shown
 */
public abstract class ContextDetailsTable<M> extends DetailsTable<M> {
    protected final LevelState game;
    protected final ResourcePair data;

    /**
     * Adds the level state and game data for tables whose rows depend on the session as well as
     * the loaded object.
     */
    ContextDetailsTable( LevelState game, UiAssets assets, ResourcePair data, GamePrefs prefs, Callable<M> loader ) {
        super( assets, prefs, loader );
        this.game = game;
        this.data = data;
    }
}
