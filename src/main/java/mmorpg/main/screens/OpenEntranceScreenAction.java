package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Click action on ConnectingScreen that returns to EntranceScreen.
 */
class OpenEntranceScreenAction extends ActionClickListener {
	final ConnectingScreen owner;

	OpenEntranceScreenAction(ConnectingScreen screen) {
		owner = screen;
	}

	@Override
	public void run() {
		owner.setNextScreen(EntranceScreen.class);
	}
}
