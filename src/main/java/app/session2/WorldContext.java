package app.session2;

import app.bundle.ResourcePair;
import app.render.ViewportHelper;

/**
 * Holds the components shared throughout the game loop.
 */
public class WorldContext {

    private final LevelState config;
    private final LevelUpdater state;
    private final OverlayRenderer input;
    private final GameRenderer board;
    private final ResourcePair effects;
    private final ViewportHelper pathing;

    public WorldContext(LevelState config, LevelUpdater state,
            OverlayRenderer input, GameRenderer board,
            ResourcePair effects, ViewportHelper pathing) {
        this.config = config;
        this.state = state;
        this.input = input;
        this.board = board;
        this.effects = effects;
        this.pathing = pathing;
    }

    /**
     * Getter names differ from the fields they return: getConfig returns effects, getEffects
     * returns input, getInput returns board and getBoard returns config.
     */
    public ResourcePair getConfig() {
        return effects;
    }

    public OverlayRenderer getEffects() {
        return input;
    }

    public GameRenderer getInput() {
        return board;
    }

    public LevelState getBoard() {
        return config;
    }

    public LevelUpdater getState() {
        return state;
    }

    public ViewportHelper getPathing() {
        return pathing;
    }
}
