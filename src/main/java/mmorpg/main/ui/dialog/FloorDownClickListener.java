/*
 * Click listener that asks its MinimapPanel to change floor by +1 on every click.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Shows the floor below: the view's floor goes up by one.
 */
class FloorDownClickListener extends ActionClickListener {
    final MinimapPanel owner;

    FloorDownClickListener(MinimapPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.changeFloor(1);
    }
}
