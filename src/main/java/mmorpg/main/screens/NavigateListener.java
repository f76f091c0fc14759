package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Click action that moves the given PaymentStatusScreen to CoinsPaymentsScreen.
 */
class NavigateListener extends ActionClickListener {

    final PaymentStatusScreen screen;

    NavigateListener(PaymentStatusScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.setNextScreen(CoinsPaymentsScreen.class);
    }

}
