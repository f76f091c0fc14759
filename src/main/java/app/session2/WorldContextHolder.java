package app.session2;

import app.game.util.Holder;

/**
 * Holds shared world context for global access.
 */
public class WorldContextHolder extends Holder<WorldContext> {
}
