/*
 * Holds the DeathScreen it was built for and, when run, only names the next screen class; no
 * screen is built here.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Continue on the death screen: leaves the frozen world for ConnectingScreen, which drops the held
 * world and waits for the world server's answer (or offers to reconnect and log in again).
 */
class DeathContinueListener extends ActionClickListener {
    final DeathScreen owner;

    DeathContinueListener(final DeathScreen screen) {
        this.owner = screen;
    }

    @Override
    public void run() {
        // Only the class is passed; setNextScreen on the owner does the switch.
        this.owner.setNextScreen(ConnectingScreen.class);
    }
}
