/*
 * Click action holding one CharacterScreen. Each run calls that screen's chooseServer, and the
 * action keeps no other state.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Click listener that enters the game with the currently selected character.
 */
class ChangeServerAction extends ActionClickListener {
    final CharacterScreen screen;

    ChangeServerAction(CharacterScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.chooseServer();
    }
}
