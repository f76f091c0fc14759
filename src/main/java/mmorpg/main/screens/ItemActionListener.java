package mmorpg.main.screens;

import app.proto.client.store.Entry;
import app.ui.ActionClickListener;

/**
 * Click action that starts the payment check for one store entry.
 */
class ItemActionListener extends ActionClickListener {
    final CoinsPaymentsScreen owner;
    final Entry entry;

    ItemActionListener(CoinsPaymentsScreen coinsPaymentsScreen, Entry itemSold) {
        this.owner = coinsPaymentsScreen;
        this.entry = itemSold;
    }

    @Override
    public void run() {
        owner.checkPayment(entry);
    }
}
