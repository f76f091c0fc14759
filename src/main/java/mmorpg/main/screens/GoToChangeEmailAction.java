/*
 * Click action that makes the account screen switch next to the email-change screen, named by its
 * class.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class GoToChangeEmailAction extends ActionClickListener {
    final AccountScreen screen;

    GoToChangeEmailAction(AccountScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.setNextScreen(ChangeEmailScreen.class);
    }
}
