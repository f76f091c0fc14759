/*
 * Forwards a button click to the panel's buy method, which sends the purchase request.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

class BuyClickListener extends ActionClickListener {
    final ItemNpcPanel panel;

    BuyClickListener(ItemNpcPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.buy();
    }
}
