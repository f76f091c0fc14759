package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Click action that resends ConnectingScreen's login request without changing screens.
 */
class RefreshScreenAction extends ActionClickListener {
    final ConnectingScreen owner;

    RefreshScreenAction(ConnectingScreen screen) {
        owner = screen;
    }

    @Override
    public void run() {
        owner.sendLoginRequest();
    }
}
