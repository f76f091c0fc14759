/*
 * Retry button of ConnectingScreen that sends the login request again.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Click action that resends ConnectingScreen's login request without changing screens.
 */
class ResendLoginAction extends ActionClickListener {
    final ConnectingScreen owner;

    ResendLoginAction(ConnectingScreen screen) {
        owner = screen;
    }

    @Override
    public void run() {
        // Every click sends another request; nothing here stops repeated clicks.
        owner.sendLoginRequest();
    }
}
