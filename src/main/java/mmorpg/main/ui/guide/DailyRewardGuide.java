package mmorpg.main.ui.guide;

import app.assets.UiAssets;
import app.game.util.Localizer;

/**
 * A two-page guide for daily rewards. It reads its texts under "DailyRewardGuide" and its images
 * from the "daily_reward" folder, and does nothing when the page changes.
 */
public class DailyRewardGuide extends Guide {

	public DailyRewardGuide(final UiAssets assets) {
		super(assets);
	}

	@Override
	protected String getTitle() {
		final Localizer localizer = new Localizer(assets, getKey());
		return localizer.localize("title");
	}

	@Override
	protected int getPageCount() {
		return 2;
	}

	@Override
	protected String getKey() {
		return "DailyRewardGuide";
	}

	@Override
	protected String getImageFolder() {
		return "daily_reward";
	}

	@Override
	protected void onPageChanged(int page) {
	}
}
