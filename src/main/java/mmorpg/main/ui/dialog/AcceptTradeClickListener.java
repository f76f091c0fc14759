/*
 * Click action that hands control to TradeWindow.sendAcceptRequest; it keeps no state besides its
 * owner.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

class AcceptTradeClickListener extends ActionClickListener {
    final TradeWindow owner;

    AcceptTradeClickListener(TradeWindow owner) {
        this.owner = owner;
    }

    /**
     * A click sends the owning TradeWindow's accept request.
     */
    @Override
    public void run() {
        owner.sendAcceptRequest();
    }
}
