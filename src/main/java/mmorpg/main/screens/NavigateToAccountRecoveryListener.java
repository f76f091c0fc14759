/*
 * Click action that tells the given RecoveryCodeScreen to switch to AccountRecoveryScreen as its
 * next screen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class NavigateToAccountRecoveryListener extends ActionClickListener {

	final RecoveryCodeScreen screen;
	
	NavigateToAccountRecoveryListener(RecoveryCodeScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.setNextScreen(AccountRecoveryScreen.class);
	}
	
}
