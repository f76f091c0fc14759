/*
 * Skip action on the rate-us screen that asks again in a week and leaves the screen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class SkipClickListener extends ActionClickListener {
	final RateUsScreen owner;

	SkipClickListener(final RateUsScreen screen) {
		this.owner = screen;
	}

	@Override
	public void run() {
		this.owner.remindInAWeek();
	}
}
