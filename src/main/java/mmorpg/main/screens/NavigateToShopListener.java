/*
 * Click action that moves a CoinsPaymentsScreen owner on to ShopScreen when the attached actor is
 * clicked.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class NavigateToShopListener extends ActionClickListener {
    final CoinsPaymentsScreen owner;

    NavigateToShopListener(CoinsPaymentsScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.setNextScreen(ShopScreen.class);
    }
}
