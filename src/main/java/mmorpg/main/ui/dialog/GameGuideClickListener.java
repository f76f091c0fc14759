/*
 * Click listener bound to one MiscTab; every click calls its showGameGuide with no checks of its
 * own.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Forwards a click to the owner's showGameGuide.
 */
class GameGuideClickListener extends ActionClickListener {
    final MiscTab owner;

    GameGuideClickListener(MiscTab owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showGameGuide();
    }
}
