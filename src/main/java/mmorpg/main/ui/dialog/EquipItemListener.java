/*
 * Click listener bound to one BackpackPanel; every click calls its equipItem, which works on the
 * panel's current selection.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Forwards a click to the owner's equipItem.
 */
class EquipItemListener extends ActionClickListener {
    final BackpackPanel owner;

    EquipItemListener(BackpackPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.equipItem();
    }
}
