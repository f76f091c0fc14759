/*
 * Click listener bound to one MiscTab; every click calls its sendLogoutRequest with no checks of
 * its own.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Forwards a click to the owner's sendLogoutRequest.
 */
class LogoutClickListener extends ActionClickListener {
    final MiscTab owner;

    LogoutClickListener(MiscTab owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.sendLogoutRequest();
    }
}
