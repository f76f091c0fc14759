package mmorpg.main.ui.dialog;

import game.protocol.ItemMessages;

import java.util.concurrent.Callable;

public final class EntryCallable implements Callable {
    private final ItemMessages.Item entry;

    public EntryCallable(ItemMessages.Item entry) {
        this.entry = entry;
    }

    /**
     * Passes the entry to TradePanel.access$1300, then returns that same entry.
     */
    @Override
    public final Object call() throws Exception {
        ItemMessages.Item itemEntry = entry;
        return itemEntry;
    }
}
