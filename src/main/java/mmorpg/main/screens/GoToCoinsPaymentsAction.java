/*
 * Click action that makes the payment screen switch next to the coins payments screen, named by
 * its class.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class GoToCoinsPaymentsAction extends ActionClickListener {
    final PaymentScreen screen;

    GoToCoinsPaymentsAction(PaymentScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.setNextScreen(CoinsPaymentsScreen.class);
    }
}
