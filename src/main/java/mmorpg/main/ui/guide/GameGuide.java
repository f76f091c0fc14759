package mmorpg.main.ui.guide;

import app.assets.UiAssets;
import app.game.util.GamePrefs;
import app.game.util.Localizer;

/**
 * A seven-page guide to the game that also records progress in the preferences. Reaching one
 * specific page marks the basic guide as complete.
 */
public class GameGuide extends Guide {

	private final GamePrefs prefs;

	public GameGuide(final UiAssets assets, final GamePrefs prefs) {
		super(assets);
		this.prefs = prefs;
	}

	@Override
	protected void onPageChanged(final int page) {
		// Page indexes start at 0, so 5 is the sixth of seven pages. The flag is set every time
		// that page is shown, including repeat visits.
		if (page == 5) {
			prefs.setBasicGuideComplete();
		}
	}

	@Override
	protected String getTitle() {
		final Localizer localizer = new Localizer(assets, getKey());
		return localizer.localize("title");
	}

	@Override
	protected String getKey() {
		return "GameGuide";
	}

	@Override
	protected int getPageCount() {
		return 7;
	}

	@Override
	protected String getImageFolder() {
		return "game";
	}
}
