package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Clicking calls chooseCharacter on the owning CharacterScreen.
 */
class LogoutListener extends ActionClickListener {
    final CharacterScreen owner;

    LogoutListener(CharacterScreen owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.chooseCharacter();
    }
}
