/*
 * Click action that sends the account screen back to the character screen, named by its class.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class GoToCharactersAction extends ActionClickListener {
    final AccountScreen screen;

    GoToCharactersAction(AccountScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.setNextScreen(CharacterScreen.class);
    }
}
