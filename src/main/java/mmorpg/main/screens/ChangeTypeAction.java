/*
 * Click listener that, when run, asks its PaymentStatusScreen to open the checkout URL for the
 * payment it was built with.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;
import game.protocol.ClientContext;

class ChangeTypeAction extends ActionClickListener {
    final PaymentStatusScreen owner;
    final ClientContext.Payment type;

    ChangeTypeAction(PaymentStatusScreen screen, ClientContext.Payment payment) {
        owner = screen;
        type = payment;
    }

    @Override
    public void run() {
        owner.openCheckoutUrl(type);
    }
}
