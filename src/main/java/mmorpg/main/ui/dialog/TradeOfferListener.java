/*
 * Connects the trade backpack grid to TradePanel. Selecting a slot toggles its item in the offer
 * and then clears the grid's selection; moving and using items do nothing here.
 */
package mmorpg.main.ui.dialog;

import mmorpg.main.trade.slots.ItemSlot;
import mmorpg.main.trade.slots.SlotHandler;

class TradeOfferListener implements SlotHandler {
    final TradePanel owner;

    TradeOfferListener(TradePanel owner) {
        this.owner = owner;
    }

    @Override
    public void onSlotSelected(ItemSlot slot) {
        this.owner.toggleOffer(slot);
        this.owner.backpackGrid.clearSelection();
    }

    @Override
    public void onItemMoved(ItemSlot from, ItemSlot to) {
    }

    @Override
    public void useItem(ItemSlot slot) {
    }
}
