/*
 * Click action that, like GoToCoinsPaymentsAction, switches the payment screen to the coins
 * payments screen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class GoToCoinsPaymentsPageAction extends ActionClickListener {
    final PaymentScreen screen;

    GoToCoinsPaymentsPageAction(PaymentScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.setNextScreen(CoinsPaymentsScreen.class);
    }
}
