package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Forwards a click to the owner's withdrawSelected.
 */
class OpenLootListener extends ActionClickListener {
    final BankNpcTab owner;

    OpenLootListener(BankNpcTab owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.withdrawSelected();
    }
}
