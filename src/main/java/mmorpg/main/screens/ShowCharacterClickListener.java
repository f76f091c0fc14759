/*
 * Click action that only names CharacterScreen as the next screen of ChangeNameScreen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * On click, moves from the change-name screen to the character screen.
 */
class ShowCharacterClickListener extends ActionClickListener {
	final ChangeNameScreen owner;

	ShowCharacterClickListener(final ChangeNameScreen screen) {
		this.owner = screen;
	}

	@Override
	public void run() {
		this.owner.setNextScreen(CharacterScreen.class);
	}
}
