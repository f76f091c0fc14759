/*
 * Click action for a popup's guide button: running it shows the guide it was built with on the
 * stage that holds the owner popup's window.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;
import mmorpg.main.ui.guide.Guide;

/**
 * The guide button of a PopupDialog's title bar: shows its guide on the window's stage.
 */
class PopupGuideListener extends ActionClickListener {
    private final PopupDialog owner;
    private final Guide guide;

    PopupGuideListener(PopupDialog owner, Guide guide) {
        this.owner = owner;
        this.guide = guide;
    }

    @Override
    public void run() {
        guide.show(owner.getWindow().getStage());
    }
}
