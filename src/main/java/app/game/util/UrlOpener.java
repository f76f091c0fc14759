package app.game.util;

import com.badlogic.gdx.Gdx;

public class UrlOpener {

	/**
	 * openURI returns false on failure; the retry's result is ignored.
	 */
	public static void openUrl (String url) {
		// A failed first attempt is retried once
		if (!Gdx.net.openURI(url)) {
			Gdx.net.openURI(url);
		}
	}
}
