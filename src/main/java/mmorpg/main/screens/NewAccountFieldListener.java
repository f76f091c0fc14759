/*
 * Key listener that makes the NewAccountScreen revalidate all of its fields after each typed
 * character, passing along the localizer for the error texts.
 */
package mmorpg.main.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import app.game.util.Localizer;

class NewAccountFieldListener extends InputListener {

	final NewAccountScreen screen;
	final Localizer bundle;
	
	NewAccountFieldListener(NewAccountScreen screen, Localizer bundle) {
		this.screen = screen;
		this.bundle = bundle;
	}
	
	@Override
	public boolean keyTyped(InputEvent event, char character) {
		screen.validateInputs(bundle);
		// Returning true marks the key event as handled.
		return true;
	}

}
