package mmorpg.main.ui.dialog;

import app.rpc.protocol.ItemData;

import java.util.concurrent.Callable;

public final class EntryCallable implements Callable {
    private final ItemData.Item entry;

    public EntryCallable(ItemData.Item entry) {
        this.entry = entry;
    }

    /**
     * Passes the entry to TradePanel.access$1300, then returns that same entry.
     */
    @Override
    public final Object call() throws Exception {
        ItemData.Item itemEntry = entry;
        return itemEntry;
    }
}
