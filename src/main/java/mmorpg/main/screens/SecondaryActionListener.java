/*
 * Click action that shows the update for the stored entry's pending payment on the owning screen.
 */
package mmorpg.main.screens;

import game.protocol.ClientContext.PaymentsResponse;
import app.ui.ActionClickListener;

class SecondaryActionListener extends ActionClickListener {
    final CoinsPaymentsScreen owner;
    final PaymentsResponse entry;

    SecondaryActionListener(CoinsPaymentsScreen coinsPaymentsScreen, PaymentsResponse payments) {
        this.owner = coinsPaymentsScreen;
        this.entry = payments;
    }

    @Override
    public void run() {
        owner.showPaymentUpdate(entry.getPendingPayment());
    }
}
