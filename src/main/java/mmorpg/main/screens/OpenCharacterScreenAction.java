/*
 * Click listener for ShopScreen whose run sends that screen back to CharacterScreen through
 * setNextScreen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class OpenCharacterScreenAction extends ActionClickListener {
    final ShopScreen owner;

    OpenCharacterScreenAction(ShopScreen screen) {
        owner = screen;
    }

    @Override
    public void run() {
        owner.setNextScreen(CharacterScreen.class);
    }
}
