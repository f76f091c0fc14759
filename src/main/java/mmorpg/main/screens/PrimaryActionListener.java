/*
 * Click action that shows the update for the stored entry's last payment on the owning screen.
 */
package mmorpg.main.screens;

import game.protocol.ClientContext.PaymentsResponse;
import app.ui.ActionClickListener;

class PrimaryActionListener extends ActionClickListener {
    final CoinsPaymentsScreen owner;
    final PaymentsResponse entry;

    PrimaryActionListener(CoinsPaymentsScreen coinsPaymentsScreen, PaymentsResponse payments) {
        this.owner = coinsPaymentsScreen;
        this.entry = payments;
    }

    @Override
    public void run() {
        owner.showPaymentUpdate(entry.getLastPayment());
    }
}
