/*
 * Click action that hands control to CharacterScreen.openShop and keeps no state besides its
 * owner.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Clicking calls openShop on the owning CharacterScreen.
 */
class OpenShopListener extends ActionClickListener {
    final CharacterScreen owner;

    OpenShopListener(CharacterScreen owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.openShop();
    }
}
