/*
 * Click listener for ShopScreen whose run switches that screen to ChangeEmailScreen through
 * setNextScreen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class OpenChangeEmailAction extends ActionClickListener {
    final ShopScreen owner;

    OpenChangeEmailAction(ShopScreen screen) {
        owner = screen;
    }

    @Override
    public void run() {
        owner.setNextScreen(ChangeEmailScreen.class);
    }
}
