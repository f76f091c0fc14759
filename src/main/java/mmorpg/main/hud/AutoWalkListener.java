/*
 * Holds one ActionPanel, fixed at construction, and run acts on that panel only.
 */
package mmorpg.main.hud;

import app.ui.ActionClickListener;

/**
 * Forwards clicks on the auto-walk button to ActionPanel.toggleAutoWalk.
 */
class AutoWalkListener extends ActionClickListener {
    final ActionPanel owner;

    AutoWalkListener(ActionPanel actionPanel) {
        super();
        owner = actionPanel;
    }

    @Override
    public void run() {
        owner.toggleAutoWalk();
    }
}
