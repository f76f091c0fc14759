package mmorpg.main.ui.guide;

import app.ui.ActionClickListener;

/**
 * Moves the guide back one page and re-renders it. showPage then disables Previous once index 0 is
 * reached.
 */
class PreviousPageListener extends ActionClickListener {

	final Guide guide;

	PreviousPageListener(final Guide guide) {
		this.guide = guide;
	}

	@Override
	public void run() {
		guide.pageIndex--;
		guide.showPage();
	}
}
