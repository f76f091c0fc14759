/*
 * Close action for the thanks dialog; like the dismiss button, it postpones the prompt by a year
 * and leaves the screen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class DismissDialogClickListener extends ActionClickListener {
	final RateUsScreen owner;

	DismissDialogClickListener(final RateUsScreen screen) {
		this.owner = screen;
	}

	@Override
	public void run() {
		this.owner.dismissForYear();
	}
}
