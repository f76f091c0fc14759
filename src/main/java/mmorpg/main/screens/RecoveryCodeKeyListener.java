/*
 * Key listener that reruns RecoveryCodeScreen's input validation, with the Localizer it was built
 * with, after each typed key.
 */
package mmorpg.main.screens;

import app.game.util.Localizer;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Revalidates the recovery-code inputs after every typed key.
 */
class RecoveryCodeKeyListener extends InputListener {
	final RecoveryCodeScreen	screen;
	/**
	 * Only stored here and passed unchanged to validateInputs on every key.
	 */
	final Localizer			strings;

	RecoveryCodeKeyListener(final RecoveryCodeScreen screen, final Localizer strings) {
		this.screen = screen;
		this.strings = strings;
	}

	@Override
	public boolean keyTyped(final InputEvent event, final char character) {
		// Runs on every typed key, so the screen's state follows each edit as it happens.
		this.screen.validateInputs(this.strings);
		// Unlike OwnerKeyListener, this always reports the key as handled.
		return true;
	}
}
