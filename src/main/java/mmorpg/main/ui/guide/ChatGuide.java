package mmorpg.main.ui.guide;

import app.assets.UiAssets;
import app.game.util.Localizer;

/**
 * A five-page guide whose title and page texts are read under the "ChatGuide" localization key and
 * whose images come from the "chat" folder. It does nothing when the page changes.
 */
public class ChatGuide extends Guide {

	public ChatGuide(final UiAssets assets) {
		super(assets);
	}

	@Override
	protected String getTitle() {
		final Localizer localizer = new Localizer(assets, getKey());
		return localizer.localize("title");
	}

	@Override
	protected int getPageCount() {
		return 5;
	}

	@Override
	protected String getKey() {
		return "ChatGuide";
	}

	@Override
	protected String getImageFolder() {
		return "chat";
	}

	@Override
	protected void onPageChanged(int page) {
	}
}
