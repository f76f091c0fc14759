/*
 * Click action on the equipment tab; running it calls unequipSelected on the tab it was built
 * with, passing nothing.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Forwards a click to the owner's unequipSelected.
 */
class UnequipListener extends ActionClickListener {
    final EquipmentTab owner;

    UnequipListener(EquipmentTab owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.unequipSelected();
    }
}
