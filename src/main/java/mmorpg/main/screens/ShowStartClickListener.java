/*
 * Back button action on the More screen that returns to EntranceScreen through setNextScreen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class ShowStartClickListener extends ActionClickListener {
	final MoreScreen owner;

	ShowStartClickListener(final MoreScreen screen) {
		this.owner = screen;
	}

	@Override
	public void run() {
		this.owner.setNextScreen(EntranceScreen.class);
	}
}
