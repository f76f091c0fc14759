/*
 * Click action that opens the email confirmation dialog on the NewAccountScreen it was created
 * with.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class ConfirmEmailClickListener extends ActionClickListener {
	
	final NewAccountScreen screen;
		
	ConfirmEmailClickListener(NewAccountScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void run() {
		screen.showConfirmEmailDialog();
	}
	
}
