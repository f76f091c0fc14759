package mmorpg.main.ui.dialog;

import app.proto.game.items.ItemEntry;

import java.util.concurrent.Callable;

/**
 * Supplies a fixed entry to ItemDetailsTable; call() always returns it unchanged.
 */
public final class TradeItemCallable implements Callable {
    private final ItemEntry entry;

    public TradeItemCallable(ItemEntry entry) {
        this.entry = entry;
    }

    @Override
    public final Object call() throws Exception {
        ItemEntry itemEntry = entry;
        return ((ItemEntry)((Object)itemEntry));
    }
}
