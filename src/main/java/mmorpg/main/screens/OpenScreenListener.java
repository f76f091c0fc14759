/*
 * Click action that requests CharacterScreen as the purchase screen's next screen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class OpenScreenListener extends ActionClickListener {
    final BuyPremiumScreen screen;

    OpenScreenListener(BuyPremiumScreen buyPremiumScreen) {
        this.screen = buyPremiumScreen;
    }

    @Override
    public void run() {
        screen.setNextScreen(CharacterScreen.class);
    }
}
