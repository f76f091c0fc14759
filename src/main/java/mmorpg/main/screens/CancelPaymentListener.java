/*
 * Click action for a payment status screen's cancel button. Each click runs that screen's
 * cancelPayment, and the listener keeps no state besides the screen it was given.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Click action that calls cancelPayment on the given PaymentStatusScreen.
 */
class CancelPaymentListener extends ActionClickListener {

    final PaymentStatusScreen screen;

    CancelPaymentListener(PaymentStatusScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.cancelPayment();
    }

}
