/*
 * Deposit button listener that hands the click to the backpack panel's bank deposit.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

class DepositItemListener extends ActionClickListener {
    final BackpackPanel owner;

    DepositItemListener(BackpackPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.storeInBank();
    }
}
