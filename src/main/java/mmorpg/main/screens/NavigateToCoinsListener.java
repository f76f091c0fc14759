/*
 * Click action that sends its PaymentStatusScreen owner on to CoinsPaymentsScreen, used after a
 * payment is cancelled.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class NavigateToCoinsListener extends ActionClickListener {
    final PaymentStatusScreen owner;

    NavigateToCoinsListener(PaymentStatusScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.setNextScreen(CoinsPaymentsScreen.class);
    }
}
