/*
 * Click action that makes the character screen switch next to the login screen, named by its
 * class.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class GoToLoginAction extends ActionClickListener {
    final CharacterScreen screen;

    GoToLoginAction(CharacterScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.setNextScreen(LoginScreen.class);
    }
}
