package mmorpg.main.hud;

import app.ui.ActionClickListener;

/**
 * Forwards clicks on the auto-walk button to ActionPanel.toggleFollow.
 */
class FollowListener extends ActionClickListener {
    final ActionPanel owner;

    FollowListener(ActionPanel actionPanel) {
        super();
        owner = actionPanel;
    }

    @Override
    public void run() {
        owner.toggleFollow();
    }
}
