/*
 * Click action that repeats PaymentScreen's purchase request, for use after a failed attempt.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Clicking runs sendPurchaseRequest on the owning PaymentScreen again.
 */
class SendPaymentListener extends ActionClickListener {
    final PaymentScreen owner;

    SendPaymentListener(PaymentScreen owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.sendPurchaseRequest();
    }
}
