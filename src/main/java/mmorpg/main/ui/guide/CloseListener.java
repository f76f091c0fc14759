package mmorpg.main.ui.guide;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Hides the guide's dialog when the close button is pressed.
 */
class CloseListener extends ClickListener {

	final Guide guide;

	CloseListener(final Guide guide) {
		this.guide = guide;
	}

	@Override
	public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
		guide.dialog.hide();
		// Returning false does not claim the touch, so the dialog hides on press without waiting
		// for the release.
		return false;
	}
}
