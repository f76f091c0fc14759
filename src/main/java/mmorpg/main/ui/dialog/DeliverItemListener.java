/*
 * Click listener bound to one BackpackPanel; every click calls its deliverItem, which does the
 * delivering on the panel's state.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Forwards a click to the owner's deliverItem.
 */
class DeliverItemListener extends ActionClickListener {
    final BackpackPanel owner;

    DeliverItemListener(BackpackPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.deliverItem();
    }
}
