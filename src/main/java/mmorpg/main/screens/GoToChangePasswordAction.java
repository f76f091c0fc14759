/*
 * Click action that makes the account screen switch next to the password-change screen, named by
 * its class.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class GoToChangePasswordAction extends ActionClickListener {
    final AccountScreen screen;

    GoToChangePasswordAction(AccountScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.setNextScreen(ChangePasswordScreen.class);
    }
}
