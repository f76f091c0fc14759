package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Forwards a click to the owner's showIgnoredList.
 */
class OpenCharacterListener extends ActionClickListener {
    final MiscTab owner;

    OpenCharacterListener(MiscTab owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showIgnoredList();
    }
}
