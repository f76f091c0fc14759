/*
 * Click action that hands a fixed premium page address to UrlOpener; the owner screen is not
 * changed.
 */
package mmorpg.main.screens;

import app.game.util.UrlOpener;
import app.ui.ActionClickListener;

/**
 * Opens the premium page in an external browser.
 */
class OpenPremiumPageListener extends ActionClickListener {
    final BuyPremiumScreen owner;

    OpenPremiumPageListener(BuyPremiumScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        UrlOpener.openUrl("https://www.game.example/premium");
    }
}
