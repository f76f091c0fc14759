package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Click action that submits the password change on the ChangePasswordScreen.
 */
class SubmitNameClickListener extends ActionClickListener {

	final ChangePasswordScreen screen;
	
	SubmitNameClickListener(ChangePasswordScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void run() {
		screen.submitChangePassword();
	}

}
