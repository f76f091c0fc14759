/*
 * Each worn-item actor gets its own listener holding that actor's slot; running it passes the
 * fixed slot to the equipment tab's selectSlot.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;
import app.common.model.equipment.slots.Equipment.Slot;

/**
 * A tap on a worn item selects it (or clears the selection when it was selected).
 */
class SelectEquipmentListener extends ActionClickListener {
    final EquipmentTab owner;
    final Slot slot;

    SelectEquipmentListener(EquipmentTab owner, Slot slot) {
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public void run() {
        owner.selectSlot(slot);
    }
}
