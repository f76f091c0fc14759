/*
 * Click action that hides the payment screen's paymentDialog, reading that field when the click
 * happens.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class HidePanelAction extends ActionClickListener {
    final PaymentScreen screen;

    HidePanelAction(PaymentScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.paymentDialog.hide();
    }
}
