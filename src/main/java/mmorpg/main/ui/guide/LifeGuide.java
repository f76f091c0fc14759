package mmorpg.main.ui.guide;

import app.assets.UiAssets;
import app.game.util.Localizer;

/**
 * A single-page guide, so both navigation buttons stay disabled. It reads its texts under
 * "LifeGuide" and its image from the "life" folder.
 */
public class LifeGuide extends Guide {

	public LifeGuide(final UiAssets assets) {
		super(assets);
	}

	@Override
	protected String getTitle() {
		final Localizer localizer = new Localizer(assets, getKey());
		return localizer.localize("title");
	}

	@Override
	protected String getKey() {
		return "LifeGuide";
	}

	@Override
	protected void onPageChanged(final int page) {
	}

	@Override
	protected String getImageFolder() {
		return "life";
	}

	@Override
	protected int getPageCount() {
		return 1;
	}
}
