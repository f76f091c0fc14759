/*
 * Click listener that forwards each run call to selectFollowMode on its owning ActionPanel.
 */
package mmorpg.main.hud;

import app.ui.ActionClickListener;

class FollowModeListener extends ActionClickListener {
    final ActionPanel owner;

    FollowModeListener(ActionPanel actionPanel) {
        super();
        owner = actionPanel;
    }

    @Override
    public void run() {
        owner.selectFollowMode();
    }
}
