package mmorpg.main.ui.dialog;

import app.rpc.protocol.ItemData;

import java.util.concurrent.Callable;

/**
 * Supplies a fixed entry to ItemDetailsTable; call() always returns it unchanged.
 */
public final class TradeItemCallable implements Callable {
    private final ItemData.Item entry;

    public TradeItemCallable(ItemData.Item entry) {
        this.entry = entry;
    }

    @Override
    public final Object call() throws Exception {
        ItemData.Item itemEntry = entry;
        return ((ItemData.Item)((Object)itemEntry));
    }
}
