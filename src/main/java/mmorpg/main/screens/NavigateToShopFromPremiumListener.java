/*
 * Click action that moves a BuyPremiumScreen owner on to ShopScreen when the attached actor is
 * clicked.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class NavigateToShopFromPremiumListener extends ActionClickListener {
    final BuyPremiumScreen owner;

    NavigateToShopFromPremiumListener(BuyPremiumScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.setNextScreen(ShopScreen.class);
    }
}
