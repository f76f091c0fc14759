/*
 * Click action that asks its BuyPremiumScreen to send the purchase request.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class SendPurchaseListener extends ActionClickListener {
    final BuyPremiumScreen screen;

    SendPurchaseListener(BuyPremiumScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        this.screen.sendPurchaseRequest();
    }
}
