package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Click action that resends LoginScreen2's login request without changing screens.
 */
class ResendLoginAction extends ActionClickListener {
    final LoginScreen2 owner;

    ResendLoginAction(LoginScreen2 screen) {
        owner = screen;
    }

    @Override
    public void run() {
        owner.sendLoginRequest();
    }
}
