/*
 * Click action on the More screen's language button that asks the owner to switch to
 * LanguageScreen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class ShowLanguageClickListener extends ActionClickListener {
	final MoreScreen owner;

	ShowLanguageClickListener(final MoreScreen screen) {
		this.owner = screen;
	}

	@Override
	public void run() {
		this.owner.setNextScreen(LanguageScreen.class);
	}
}
