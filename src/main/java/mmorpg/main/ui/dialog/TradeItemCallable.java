/*
 * Wraps one item so that detail popups can fetch it through Callable. Every call returns the item
 * given at construction.
 */
package mmorpg.main.ui.dialog;

import game.protocol.ItemMessages;

import java.util.concurrent.Callable;

public final class TradeItemCallable implements Callable {
    private final ItemMessages.Item entry;

    public TradeItemCallable(ItemMessages.Item entry) {
        this.entry = entry;
    }

    @Override
    public final Object call() throws Exception {
        return entry;
    }
}
