/*
 * Click listener that forwards each run call to startTrade on its owning ActionPanel.
 */
package mmorpg.main.hud;

import app.ui.ActionClickListener;

class TradeListener extends ActionClickListener {
    final ActionPanel owner;

    TradeListener(ActionPanel actionPanel) {
        super();
        owner = actionPanel;
    }

    @Override
    public void run() {
        owner.startTrade();
    }
}
