/*
 * Click action that moves the auto-login screen to LoginScreen, used by its error panel's cancel
 * button.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class NavigateToLoginListener extends ActionClickListener {
    final AutoLoginScreen owner;

    NavigateToLoginListener(AutoLoginScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.setNextScreen(LoginScreen.class);
    }
}
