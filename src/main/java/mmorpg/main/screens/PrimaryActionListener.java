package mmorpg.main.screens;

import app.proto.client.store.Entry;
import app.ui.ActionClickListener;

/**
 * Click action that runs the entry's primary action.
 */
class PrimaryActionListener extends ActionClickListener {
    final CoinsPaymentsScreen owner;
    final Entry entry;

    PrimaryActionListener(CoinsPaymentsScreen coinsPaymentsScreen, Entry itemSold) {
        this.owner = coinsPaymentsScreen;
        this.entry = itemSold;
    }

    @Override
    public void run() {
        owner.runEntryAction(entry.getPrimary());
    }
}
