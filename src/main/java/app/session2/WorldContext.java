/*
 * Bundles, in one immutable holder, the level state, updater, overlay and game renderers,
 * resources and viewport helper that make up one running world. Every field is set once in the
 * constructor and only read through getters, so replacing any part means building a new context.
 */
package app.session2;

import app.bundle.ResourcePair;
import app.render.ViewportHelper;

/**
 * Holds the components shared throughout the game loop.
 */
public class WorldContext {

    private final LevelState levelState;
    private final LevelUpdater levelUpdater;
    private final OverlayRenderer overlayRenderer;
    private final GameRenderer gameRenderer;
    private final ResourcePair resourcePair;
    private final ViewportHelper viewportHelper;

    /**
     * Stores each argument as given, so the renderers and updater share the very instances passed
     * in.
     */
    public WorldContext(LevelState levelState, LevelUpdater levelUpdater,
            OverlayRenderer overlayRenderer, GameRenderer gameRenderer,
            ResourcePair resourcePair, ViewportHelper viewportHelper) {
        this.levelState = levelState;
        this.levelUpdater = levelUpdater;
        this.overlayRenderer = overlayRenderer;
        this.gameRenderer = gameRenderer;
        this.resourcePair = resourcePair;
        this.viewportHelper = viewportHelper;
    }

    public ResourcePair getResourcePair() {
        return resourcePair;
    }

    public OverlayRenderer getOverlayRenderer() {
        return overlayRenderer;
    }

    public GameRenderer getGameRenderer() {
        return gameRenderer;
    }

    public LevelState getLevelState() {
        return levelState;
    }

    public LevelUpdater getLevelUpdater() {
        return levelUpdater;
    }

    public ViewportHelper getViewportHelper() {
        return viewportHelper;
    }
}
