/*
 * Click action that starts account creation on the given NewAccountScreen; the immediate flag is
 * passed straight to the ActionClickListener base.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class NewAccountClickListener extends ActionClickListener {
	
	final NewAccountScreen screen;

	NewAccountClickListener(NewAccountScreen screen, boolean immediate) {
		super(immediate);
		this.screen = screen;
	}
	
	@Override
	public void run() {
		screen.showNewAccountDialog();
	}

}
