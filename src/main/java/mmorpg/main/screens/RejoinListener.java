/*
 * Click action that hands control to CharacterScreen.enterSelected and keeps no state besides its
 * owner.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Clicking calls enterSelected on the owning CharacterScreen.
 */
class RejoinListener extends ActionClickListener {
    final CharacterScreen owner;

    RejoinListener(CharacterScreen owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.enterSelected();
    }
}
