/*
 * Click action that hands a fixed contact web address to UrlOpener when run; MoreScreen attaches
 * it to its feedback button.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;
import app.game.util.UrlOpener;

class ContactAboutClickListener extends ActionClickListener {
	final MoreScreen owner;

	ContactAboutClickListener(final MoreScreen screen) {
		this.owner = screen;
	}

	@Override
	public void run() {
		final String url = "https://www.studio.example/contact-about";
		UrlOpener.openUrl(url);
	}
}
