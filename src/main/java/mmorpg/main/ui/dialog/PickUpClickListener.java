/*
 * Click listener bound to one LootPanel; every click calls pickUpItem, which does nothing when
 * nothing is selected.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Click action that passes the tap to the panel's pickUpItem.
 */
class PickUpClickListener extends ActionClickListener {
    final LootPanel panel;

    PickUpClickListener(LootPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.pickUpItem();
    }
}
