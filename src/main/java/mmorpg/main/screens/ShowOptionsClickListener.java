/*
 * Click action that only names OptionsScreen as the next screen of MoreScreen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * On click, moves from the more screen to the options screen.
 */
class ShowOptionsClickListener extends ActionClickListener {
	final MoreScreen owner;

	ShowOptionsClickListener(final MoreScreen screen) {
		this.owner = screen;
	}

	@Override
	public void run() {
		this.owner.setNextScreen(OptionsScreen.class);
	}
}
