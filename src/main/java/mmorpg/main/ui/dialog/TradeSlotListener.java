/*
 * Adapts item-grid slot callbacks to a TradeTab: selections go to its onSlotSelected, using a slot
 * goes to autoMoveItem, which splits the stack into a free slot, and a drag goes to moveItem
 * between two slots.
 */
package mmorpg.main.ui.dialog;

import mmorpg.main.trade.slots.ItemSlot;
import mmorpg.main.trade.slots.SlotHandler;

class TradeSlotListener implements SlotHandler {
    final TradeTab owner;
    TradeSlotListener(TradeTab owner) {
        this.owner = owner;
    }

    /**
     * Selecting a slot calls onSlotSelected directly, with no separate confirm button.
     */
    @Override
    public void onSlotSelected(ItemSlot slot) {
        owner.onSlotSelected(slot);
    }

    @Override
    public void useItem(ItemSlot slot) {
        owner.autoMoveItem(slot);
    }

    @Override
    public void onItemMoved(ItemSlot source, ItemSlot destination) {
        owner.moveItem(source, destination);
    }
}
