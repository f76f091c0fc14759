/*
 * Click action on the backpack panel; running it calls moveToLoot on the panel it was built with.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Forwards a click to the owner's moveToLoot.
 */
class ToLootListener extends ActionClickListener {
    final BackpackPanel owner;

    ToLootListener(BackpackPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.moveToLoot();
    }
}
