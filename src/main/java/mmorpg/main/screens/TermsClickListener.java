/*
 * Click action on TermsScreen that opens the terms page at an address written in run.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;
import app.game.util.UrlOpener;

/**
 * On click, opens the terms and conditions page through UrlOpener.
 */
class TermsClickListener extends ActionClickListener {
	final TermsScreen owner;

	TermsClickListener(final TermsScreen screen) {
		this.owner = screen;
	}

	@Override
	public void run() {
		// The address is a literal and is built anew on each click.
		final String url = "https://www.studio.example/terms";
		UrlOpener.openUrl(url);
	}
}
