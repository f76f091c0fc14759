/*
 * Sell button listener that hands the click to the backpack panel's sale of the selected item.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

class SellItemListener extends ActionClickListener {
    final BackpackPanel owner;

    SellItemListener(BackpackPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.sellItem();
    }
}
