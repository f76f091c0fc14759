/*
 * Click action on the bank NPC tab; running it calls withdrawSelected on the tab it was built
 * with, passing nothing.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Forwards a click to the owner's withdrawSelected.
 */
class WithdrawClickListener extends ActionClickListener {
    final BankNpcTab owner;

    WithdrawClickListener(BankNpcTab owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.withdrawSelected();
    }
}
