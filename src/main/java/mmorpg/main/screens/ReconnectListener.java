package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Click action that calls reconnect on the given CoinsShopScreen.
 */
class ReconnectListener extends ActionClickListener {

    final CoinsShopScreen screen;

    ReconnectListener(CoinsShopScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.reconnect();
    }

}
