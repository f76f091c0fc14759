package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Forwards a click to the owner's sendLogoutRequest.
 */
class OpenMinimapListener extends ActionClickListener {
    final MiscTab owner;

    OpenMinimapListener(MiscTab owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.sendLogoutRequest();
    }
}
