/*
 * Click listener bound to one MiscTab; every click calls its showPlayersOnline with no checks of
 * its own.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Forwards a click to the owner's showPlayersOnline.
 */
class PlayersOnlineClickListener extends ActionClickListener {
    final MiscTab owner;

    PlayersOnlineClickListener(MiscTab owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showPlayersOnline();
    }
}
