package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Forwards a click to the owner's showPlayersOnline.
 */
class OpenBackpackListener extends ActionClickListener {
    final MiscTab owner;

    OpenBackpackListener(MiscTab owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showPlayersOnline();
    }
}
