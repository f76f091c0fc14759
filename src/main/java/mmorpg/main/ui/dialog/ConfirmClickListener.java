package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

class ConfirmClickListener extends ActionClickListener {
    final LootPanel owner;

    ConfirmClickListener(LootPanel owner) {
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
