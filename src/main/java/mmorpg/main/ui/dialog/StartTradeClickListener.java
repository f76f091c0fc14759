/*
 * Handles clicks on the Start Trade button by submitting the TradePanel's offer through
 * submitTrade.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

class StartTradeClickListener extends ActionClickListener {
    final TradePanel owner;

    StartTradeClickListener(TradePanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.submitTrade();
    }
}
