/*
 * Click action bound to one ChangeNameScreen. run calls its submitName, so every click submits the
 * name again.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * On click, submits the name entered on the change-name screen.
 */
class ChangeNameClickListener extends ActionClickListener {
	final ChangeNameScreen owner;

	ChangeNameClickListener(final ChangeNameScreen screen) {
		this.owner = screen;
	}

	@Override
	public void run() {
		this.owner.submitName();
	}
}
