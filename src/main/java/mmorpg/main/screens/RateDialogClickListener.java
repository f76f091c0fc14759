/*
 * Rate button inside the thanks dialog; it only reopens the store page and leaves the dialog
 * showing.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class RateDialogClickListener extends ActionClickListener {
	final RateUsScreen owner;

	RateDialogClickListener(final RateUsScreen screen) {
		this.owner = screen;
	}

	@Override
	public void run() {
		this.owner.openStoreLink();
	}
}
