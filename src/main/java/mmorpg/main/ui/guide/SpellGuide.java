package mmorpg.main.ui.guide;

import app.assets.UiAssets;
import app.game.util.Localizer;

/**
 * A three-page guide to spells. It reads its texts under "SpellGuide" and its images from the
 * "spell" folder, and does nothing when the page changes.
 */
public class SpellGuide extends Guide {

	public SpellGuide(final UiAssets assets) {
		super(assets);
	}

	@Override
	protected String getTitle() {
		final Localizer localizer = new Localizer(assets, getKey());
		return localizer.localize("title");
	}

	@Override
	protected String getKey() {
		return "SpellGuide";
	}

	@Override
	protected void onPageChanged(final int page) {
	}

	@Override
	protected String getImageFolder() {
		return "spell";
	}

	@Override
	protected int getPageCount() {
		return 3;
	}
}
