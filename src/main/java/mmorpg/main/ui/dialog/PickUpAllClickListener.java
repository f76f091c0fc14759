/*
 * Click listener bound to one LootPanel; each click calls pickUpAllItems, which sends nothing when
 * the loot is empty.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

class PickUpAllClickListener extends ActionClickListener {
    final LootPanel owner;

    PickUpAllClickListener(LootPanel owner) {
        this.owner = owner;
    }

    /**
     * A click picks up every item in the loot panel at once.
     */
    @Override
    public void run() {
        owner.pickUpAllItems();
    }
}
