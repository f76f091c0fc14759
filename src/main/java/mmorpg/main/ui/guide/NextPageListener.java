package mmorpg.main.ui.guide;

import app.ui.ActionClickListener;

/**
 * Moves the guide forward one page and re-renders it. showPage then disables Next once the last
 * index is reached.
 */
class NextPageListener extends ActionClickListener {

	final Guide guide;

	NextPageListener(final Guide guide) {
		this.guide = guide;
	}

	@Override
	public void run() {
		guide.pageIndex++;
		guide.showPage();
	}
}
