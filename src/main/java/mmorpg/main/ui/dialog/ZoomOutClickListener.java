package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Shows the floor above: the view's floor goes down by one.
 */
class ZoomOutClickListener extends ActionClickListener {
    final MinimapPanel owner;

    ZoomOutClickListener(MinimapPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.zoomView(-1);
    }
}
