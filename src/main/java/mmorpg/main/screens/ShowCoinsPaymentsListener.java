/*
 * Copies the owner CharacterScreen's selectedIndex into owner.player, then requests
 * CoinsPaymentsScreen; the copy always happens before the screen change.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class ShowCoinsPaymentsListener extends ActionClickListener {
    final CharacterScreen owner;

    ShowCoinsPaymentsListener(CharacterScreen owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.player.setSelectedIndex(owner.selectedIndex());
        owner.setNextScreen(CoinsPaymentsScreen.class);
    }
}
