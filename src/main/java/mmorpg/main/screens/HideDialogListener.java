/*
 * Click action that hides the dialog passed in at construction.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;
import app.ui.ActionDialog;

class HideDialogListener extends ActionClickListener {
    final CoinsPaymentsScreen owner;
    final ActionDialog dialog;

    HideDialogListener(CoinsPaymentsScreen screen, ActionDialog dialog) {
        this.owner = screen;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.hide();
    }
}
