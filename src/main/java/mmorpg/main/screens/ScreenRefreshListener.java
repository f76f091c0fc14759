package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Click action that submits the recovery request on the recovery code screen.
 */
class ScreenRefreshListener extends ActionClickListener {

	final RecoveryCodeScreen screen;
	
	ScreenRefreshListener(RecoveryCodeScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void run() {
		screen.submitRecovery();
	}

}
