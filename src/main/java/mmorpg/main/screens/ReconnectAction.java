package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Click listener that enters the game with the currently selected character.
 */
class ReconnectAction extends ActionClickListener {
    final CharacterScreen screen;

    ReconnectAction(CharacterScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.chooseServer();
    }
}
