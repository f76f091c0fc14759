/*
 * Click listener bound to one MiscTab; every click calls its showIgnoredList with no checks of its
 * own.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Forwards a click to the owner's showIgnoredList.
 */
class IgnoredListClickListener extends ActionClickListener {
    final MiscTab owner;

    IgnoredListClickListener(MiscTab owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showIgnoredList();
    }
}
