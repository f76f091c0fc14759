/*
 * Click action that hides the owner screen's dialog field, so that dialog must exist before it
 * runs.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class HidePopupClickListener extends ActionClickListener {
	final ChangeNameScreen owner;

	HidePopupClickListener(final ChangeNameScreen screen) {
		this.owner = screen;
	}

	@Override
	public void run() {
		this.owner.dialog.hide();
	}
}
