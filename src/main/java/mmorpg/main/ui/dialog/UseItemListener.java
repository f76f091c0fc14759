/*
 * Click action on the backpack panel; running it calls consumeItem on the panel it was built with.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Forwards a click to the owner's consumeItem.
 */
class UseItemListener extends ActionClickListener {
    final BackpackPanel owner;

    UseItemListener(BackpackPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.consumeItem();
    }
}
