/*
 * Abstract base for HUD panels. The constructor stores the level state, network client, window and
 * overlay stages, UI assets, resource pair and preferences in protected fields. Subclasses turn
 * these into a scene2d actor through buildContent.
 */
package mmorpg.main.hud;

import app.assets.UiAssets;
import app.bundle.ResourcePair;
import app.game.util.GamePrefs;
import app.net.LegacyGameClient;
import app.session2.LevelState;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

public abstract class BasePanel {

    private Actor cachedActor;

    protected LevelState context;
    protected LegacyGameClient gameClient;
    protected Stage stage;
    protected Stage overlay;
    protected UiAssets assets;
    protected ResourcePair model;
    protected GamePrefs settings;

    BasePanel(LevelState levelState, LegacyGameClient client, Stage windowStage, Stage overlayStage, UiAssets uiAssets, ResourcePair resourcePair, GamePrefs prefs) {
        context = levelState;
        gameClient = client;
        stage = windowStage;
        overlay = overlayStage;
        assets = uiAssets;
        model = resourcePair;
        settings = prefs;
    }

    public Actor getActor() {
        // Each call rebuilds the content through buildContent rather than returning an actor built
        // earlier, so two calls give two separate actor trees.
        cachedActor = buildContent();
        return cachedActor;
    }

    protected abstract Actor buildContent();
}
