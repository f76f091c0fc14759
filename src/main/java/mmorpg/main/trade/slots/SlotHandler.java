package mmorpg.main.trade.slots;

/** Wird vom {@link ItemGrid} verwendet, um Slot-Anfragen zu verarbeiten. */
public interface SlotHandler {
    /** Wird aufgerufen, nachdem ein Slot ausgewählt wurde. */
    void onSlotSelected(ItemSlot slot);
    /** Wird aufgerufen, wenn ein Gegenstand von `source` auf `target` gezogen oder verschoben wird. */
    void onItemMoved(ItemSlot source, ItemSlot target);
    /** Wird bei einem Doppeltipp auf einen belegten Slot aufgerufen. */
    void useItem(ItemSlot slot);
}
