/*
 * Click action that hides the screen's dialog field. The field is read at click time, so the
 * action hides whatever dialog the screen holds at that moment.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Click action that hides the payment status screen's cancel dialog.
 */
class CloseClickListener extends ActionClickListener {
    final PaymentStatusScreen screen;

    CloseClickListener(PaymentStatusScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.dialog.hide();
    }
}
