/*
 * Click action for the rate-us screen's dismiss button that postpones the next rate prompt by a
 * year and leaves.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class DismissClickListener extends ActionClickListener {
	final RateUsScreen owner;

	DismissClickListener(final RateUsScreen screen) {
		this.owner = screen;
	}

	@Override
	public void run() {
		this.owner.dismissForYear();
	}
}
