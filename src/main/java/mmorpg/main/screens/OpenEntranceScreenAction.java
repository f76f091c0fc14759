package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Click action on LoginScreen2 that returns to EntranceScreen.
 */
class OpenEntranceScreenAction extends ActionClickListener {
	final LoginScreen2 owner;

	OpenEntranceScreenAction(LoginScreen2 screen) {
		owner = screen;
	}

	@Override
	public void run() {
		owner.setNextScreen(EntranceScreen.class);
	}
}
