/*
 * Ties ChangePasswordScreen's fields to its validation, passing on the Localizer it was built with
 * so that validation reads its texts from that bundle.
 */
package mmorpg.main.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import app.game.util.Localizer;

/**
 * Revalidates the ChangePasswordScreen inputs on each typed character; returning true marks the
 * key event handled.
 */
class PasswordKeyListener extends InputListener {

	final ChangePasswordScreen screen;
	/**
	 * Only stored here and handed unchanged to validateInputs on every call.
	 */
	final Localizer bundle;
	
	PasswordKeyListener(ChangePasswordScreen screen, Localizer bundle) {
		this.screen = screen;
		this.bundle = bundle;
	}
	
	@Override
	public boolean keyTyped(InputEvent event, char character) {
		// Runs for every typed character, so validation also follows edits that leave the text the
		// same.
		screen.validateInputs(bundle);
		return true;
	}

}
