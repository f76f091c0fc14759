/*
 * Click action that hides the purchase screen's current dialog; it relies on that dialog having
 * been created.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class CloseDialogListener extends ActionClickListener {
    final BuyPremiumScreen screen;

    CloseDialogListener(BuyPremiumScreen buyPremiumScreen) {
        this.screen = buyPremiumScreen;
    }

    @Override
    public void run() {
        screen.dialog.hide();
    }
}
