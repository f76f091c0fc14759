/*
 * Close action of RecoveryCodeScreen that only names LoginScreen as the next screen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Leaves the recovery code screen for the login screen; the immediate flag goes to the base click
 * action.
 */
class RecoveryCloseListener extends ActionClickListener {

	final RecoveryCodeScreen screen;

	RecoveryCloseListener(RecoveryCodeScreen screen, boolean immediate) {
		// The flag is handed unchanged to ActionClickListener's constructor.
		super(immediate);
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.setNextScreen(LoginScreen.class);
	}

}
