/*
 * Gives storage capacities that double when the player's enabled flag is set: 40 backpack and 200
 * bank slots, otherwise 20 and 100.
 */
package app.game.util;

import app.session2.LevelState;

public class PlayerLimits {
    public static int getBackpackSlots(LevelState levelState) {
        return levelState.getPlayer().isEnabled() ? 40 : 20;
    }

    public static int getBankSlots(LevelState levelState) {
        return levelState.getPlayer().isEnabled() ? 200 : 100;
    }
}
