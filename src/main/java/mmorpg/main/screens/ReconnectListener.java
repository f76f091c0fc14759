package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Click action that calls reconnect on the given CoinsShopScreen.
 */
class ReconnectListener extends ActionClickListener {

    final PaymentStatusScreen screen;

    ReconnectListener(PaymentStatusScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.cancelPayment();
    }

}
