package app.session2;

import app.entity.ColorEntity;
import app.entity.Snapshot;
import game.protocol.GameMessages;

/**
 * world is fixed at construction. progress and stats stay null until their setters run.
 */
public class LevelContext {
    private GameMessages.TradeOffer progress;
    private Snapshot stats;
    private ColorEntity world;

    public LevelContext(ColorEntity world) {
        this.world = world;
    }

    public void setProgress(GameMessages.TradeOffer progress) {
        this.progress = progress;
    }

    public ColorEntity getWorld() {
        return world;
    }

    public GameMessages.TradeOffer getProgress() {
        return progress;
    }

    public Snapshot getStats() {
        return stats;
    }

    public void setStats(Snapshot stats) {
        this.stats = stats;
    }
}
