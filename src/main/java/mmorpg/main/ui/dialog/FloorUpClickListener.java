/*
 * Click listener that asks its MinimapPanel to change floor by -1 on every click.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Shows the floor above: the view's floor goes down by one.
 */
class FloorUpClickListener extends ActionClickListener {
    final MinimapPanel owner;

    FloorUpClickListener(MinimapPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.changeFloor(-1);
    }
}
