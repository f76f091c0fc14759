/*
 * Turns slot taps into grid actions. A double tap uses the item first. Every tap then toggles
 * selection through selectSlot, which may report a move instead.
 */
package mmorpg.main.trade.slots;

import app.ui.ActionClickListener;

class SlotTapListener extends ActionClickListener {
    final ItemGrid grid;
    final ItemSlot slot;

    SlotTapListener(ItemGrid grid, ItemSlot slot) {
        this.grid = grid;
        this.slot = slot;
    }

    @Override
    public void run() {
        if (getTapCount() == 2) {
            grid.useSlot(slot);
        }

        grid.selectSlot(slot, !slot.isSelected());
    }
}
