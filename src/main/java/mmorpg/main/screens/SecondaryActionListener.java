package mmorpg.main.screens;

import game.protocol.ClientContext.PaymentsResponse;
import app.ui.ActionClickListener;

/**
 * Click action that runs the entry's secondary action.
 */
class SecondaryActionListener extends ActionClickListener {
    final CoinsPaymentsScreen owner;
    final PaymentsResponse entry;

    SecondaryActionListener(CoinsPaymentsScreen coinsPaymentsScreen, PaymentsResponse itemSold) {
        this.owner = coinsPaymentsScreen;
        this.entry = itemSold;
    }

    @Override
    public void run() {
        owner.showPaymentUpdate(entry.getPendingPayment());
    }
}
