/*
 * Key listener that makes the given NewCharacterScreen refresh its button state after every typed
 * character; returning true marks the key event as handled.
 */
package mmorpg.main.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class ValidateOnKeyTypedListener extends InputListener {
	
	final NewCharacterScreen screen;
	
	ValidateOnKeyTypedListener(NewCharacterScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public boolean keyTyped(InputEvent event, char character) {
		screen.updateButtonState();
		return true;
	}

}
