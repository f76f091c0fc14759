/*
 * Click action that moves a CoinsPaymentsScreen owner on to BuyPremiumScreen when the attached
 * actor is clicked.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class NavigateToPremiumListener extends ActionClickListener {
    final CoinsPaymentsScreen owner;

    NavigateToPremiumListener(CoinsPaymentsScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.setNextScreen(BuyPremiumScreen.class);
    }
}
