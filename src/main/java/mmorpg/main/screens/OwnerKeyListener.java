/*
 * Key listener that makes the change-name screen refresh its controls on every typed character,
 * then returns the base InputListener result, so the event is not claimed as handled.
 */
package mmorpg.main.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class OwnerKeyListener extends InputListener {
	final ChangeNameScreen owner;

	OwnerKeyListener(final ChangeNameScreen screen) {
		this.owner = screen;
	}

	@Override
	public boolean keyTyped(final InputEvent event, final char character) {
		this.owner.updateControls();
		return super.keyTyped(event, character);
	}
}
