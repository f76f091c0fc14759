package mmorpg.main.ui.dialog;

import app.proto.game.items.ItemEntry;

import java.util.concurrent.Callable;

public final class EntryCallable implements Callable {
    private final ItemEntry entry;

    public EntryCallable(ItemEntry entry) {
        this.entry = entry;
    }

    /**
     * Passes the entry to TradePanel.access$1300, then returns that same entry.
     */
    @Override
    public final Object call() throws Exception {
        ItemEntry itemEntry = entry;
        TradePanel.access$1300(itemEntry);
        return itemEntry;
    }
}
