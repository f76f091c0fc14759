/*
 * Click action that tells the given ChangePasswordScreen to move on to CharacterScreen as its next
 * screen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class NavigateToCharacterListener extends ActionClickListener {

	final ChangePasswordScreen screen;
	
	NavigateToCharacterListener(ChangePasswordScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.setNextScreen(CharacterScreen.class);
	}
	
}
