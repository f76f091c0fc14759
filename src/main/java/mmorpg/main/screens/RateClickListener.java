/*
 * Click action for the rate button that opens the store page and then shows the thanks dialog.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class RateClickListener extends ActionClickListener {
	final RateUsScreen owner;

	RateClickListener(final RateUsScreen screen) {
		this.owner = screen;
	}

	@Override
	public void run() {
		owner.rateNow();
	}
}
