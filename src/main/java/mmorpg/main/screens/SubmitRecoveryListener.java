/*
 * Click action that hands control to RecoveryCodeScreen.submitRecovery; the screen reads its own
 * inputs.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Click action that submits the recovery request on the recovery code screen.
 */
class SubmitRecoveryListener extends ActionClickListener {

	final RecoveryCodeScreen screen;
	
	SubmitRecoveryListener(RecoveryCodeScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void run() {
		screen.submitRecovery();
	}

}
