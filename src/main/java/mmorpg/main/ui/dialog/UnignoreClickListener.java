/*
 * Handles clicks on the unignore button by removing the IgnoredPlayersPanel's selected player from
 * the ignore list.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

class UnignoreClickListener extends ActionClickListener {
    final IgnoredPlayersPanel owner;

    UnignoreClickListener(IgnoredPlayersPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.unignoreSelected();
    }
}
