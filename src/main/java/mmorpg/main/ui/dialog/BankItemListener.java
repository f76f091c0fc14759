/*
 * Forwards item-grid slot events to the owning bank tab: a selection enables or disables its
 * withdraw button, using a slot splits that stack, and a drag moves an item between bank slots.
 */
package mmorpg.main.ui.dialog;

import mmorpg.main.trade.slots.ItemSlot;
import mmorpg.main.trade.slots.SlotHandler;

class BankItemListener implements SlotHandler {
    final BankNpcTab owner;
    BankItemListener(BankNpcTab owner) {
        this.owner = owner;
    }

    @Override
    public void onSlotSelected(ItemSlot slot) {
        owner.withdrawButton.setDisabled(!slot.isSelected());
    }

    @Override
    public void useItem(ItemSlot slot) {
        owner.splitStack(slot);
    }

    @Override
    public void onItemMoved(ItemSlot source, ItemSlot destination) {
        owner.moveItem(source, destination);
    }
}
