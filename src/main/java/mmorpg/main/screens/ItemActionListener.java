/*
 * Click action that passes its stored payments entry to the owning screen's checkPayment.
 */
package mmorpg.main.screens;

import game.protocol.ClientContext.PaymentsResponse;
import app.ui.ActionClickListener;

class ItemActionListener extends ActionClickListener {
    final CoinsPaymentsScreen owner;
    final PaymentsResponse entry;

    ItemActionListener(CoinsPaymentsScreen coinsPaymentsScreen, PaymentsResponse itemSold) {
        this.owner = coinsPaymentsScreen;
        this.entry = itemSold;
    }

    @Override
    public void run() {
        owner.checkPayment(entry);
    }
}
