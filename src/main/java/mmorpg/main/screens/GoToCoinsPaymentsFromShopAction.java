/*
 * Click action that makes the shop screen switch next to the coins payments screen, named by its
 * class.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class GoToCoinsPaymentsFromShopAction extends ActionClickListener {
    final ShopScreen screen;

    GoToCoinsPaymentsFromShopAction(ShopScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.setNextScreen(CoinsPaymentsScreen.class);
    }
}
