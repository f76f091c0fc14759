package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * On click, submits the name entered on the change-name screen.
 */
class HomeClickListener extends ActionClickListener {
	final ChangeNameScreen owner;

	HomeClickListener(final ChangeNameScreen screen) {
		this.owner = screen;
	}

	@Override
	public void run() {
		this.owner.submitName();
	}
}
