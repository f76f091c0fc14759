package mmorpg.main.screens;

import app.ui.ActionClickListener;
import app.ui.ActionDialog;

/**
 * Click action that only hides the dialog it was given.
 */
class HideDialogListener extends ActionClickListener {
    final CoinsPaymentsScreen owner;
    final ActionDialog dialog;

    HideDialogListener(CoinsPaymentsScreen coinsPaymentsScreen, ActionDialog subscribeDialog) {
        this.owner = coinsPaymentsScreen;
        this.dialog = subscribeDialog;
    }

    @Override
    public void run() {
        dialog.hide();
    }
}
