/*
 * Click action that hands control to ChangePasswordScreen.submitChangePassword; the screen reads
 * its own fields.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Click action that submits the password change on the ChangePasswordScreen.
 */
class SubmitPasswordClickListener extends ActionClickListener {

	final ChangePasswordScreen screen;
	
	SubmitPasswordClickListener(ChangePasswordScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void run() {
		screen.submitChangePassword();
	}

}
