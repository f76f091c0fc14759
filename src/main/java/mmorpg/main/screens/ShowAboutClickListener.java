/*
 * Click action on the More screen's about button that switches to AboutScreen through
 * setNextScreen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class ShowAboutClickListener extends ActionClickListener {
	final MoreScreen owner;

	ShowAboutClickListener(final MoreScreen screen) {
		this.owner = screen;
	}

	@Override
	public void run() {
		this.owner.setNextScreen(AboutScreen.class);
	}
}
