package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Forwards a click to the owner's showPlayersOnline.
 */
class GameGuideClickListener extends ActionClickListener {
    final MiscTab owner;

    GameGuideClickListener(MiscTab owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showPlayersOnline();
    }
}
