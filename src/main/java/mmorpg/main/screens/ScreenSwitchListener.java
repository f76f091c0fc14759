/*
 * Back-button action for NewCharacterScreen. The flag fixed at construction picks LoginScreen when
 * the account had no characters, and CharacterScreen otherwise.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class ScreenSwitchListener extends ActionClickListener {
    final NewCharacterScreen owner;
    final boolean noCharacters;

    ScreenSwitchListener(NewCharacterScreen owner, boolean noCharacters) {
        super();
        this.owner = owner;
        this.noCharacters = noCharacters;
    }

    @Override
    public void run() {
        owner.setNextScreen(noCharacters ? LoginScreen.class : CharacterScreen.class);
    }
}
