/*
 * Click listener for ShopScreen whose run switches that screen to BuyPremiumScreen through
 * setNextScreen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class OpenBuyPremiumAction extends ActionClickListener {
    final ShopScreen owner;

    OpenBuyPremiumAction(ShopScreen screen) {
        owner = screen;
    }

    @Override
    public void run() {
        owner.setNextScreen(BuyPremiumScreen.class);
    }
}
