package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Leaves the server list for CharacterScreen.
 */
class ShowCharacterScreenAction2 extends ActionClickListener {
    final ServersScreen owner;

    ShowCharacterScreenAction2(ServersScreen owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.setNextScreen(CharacterScreen.class);
    }
}
