package mmorpg.main.screens;

import game.protocol.ClientContext.PaymentsResponse;
import app.ui.ActionClickListener;

/**
 * Click action that runs the entry's primary action.
 */
class PrimaryActionListener extends ActionClickListener {
    final CoinsPaymentsScreen owner;
    final PaymentsResponse entry;

    PrimaryActionListener(CoinsPaymentsScreen coinsPaymentsScreen, PaymentsResponse itemSold) {
        this.owner = coinsPaymentsScreen;
        this.entry = itemSold;
    }

    @Override
    public void run() {
        owner.showPaymentUpdate(entry.getLastPayment());
    }
}
