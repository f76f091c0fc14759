package mmorpg.main.screens;

import app.ui.ActionClickListener;

class ScreenSwitchListener extends ActionClickListener {
    final NewCharacterScreen owner;
    final boolean target;

    ScreenSwitchListener(NewCharacterScreen owner, boolean target) {
        super();
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void run() {
        // true, used when the account has no characters, goes to LoginScreen. false returns to
        // CharacterScreen.
        owner.setNextScreen(target ? LoginScreen.class : CharacterScreen.class);
    }
}
