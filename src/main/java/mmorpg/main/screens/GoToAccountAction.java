/*
 * Click action that makes the character screen switch next to the account screen, named by its
 * class.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class GoToAccountAction extends ActionClickListener {
    final CharacterScreen screen;

    GoToAccountAction(CharacterScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.setNextScreen(AccountScreen.class);
    }
}
