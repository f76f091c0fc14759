/*
 * Click listener for ShopScreen whose run switches that screen to ChangeNameScreen through
 * setNextScreen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class OpenChangeNameAction extends ActionClickListener {
    final ShopScreen owner;

    OpenChangeNameAction(ShopScreen screen) {
        owner = screen;
    }

    @Override
    public void run() {
        owner.setNextScreen(ChangeNameScreen.class);
    }
}
