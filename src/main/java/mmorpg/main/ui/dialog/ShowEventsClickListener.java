/*
 * Click action on the minimap panel; running it calls showEventsPanel on the panel it was built
 * with.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Forwards a click to the owner's showEventsPanel.
 */
class ShowEventsClickListener extends ActionClickListener {
    final MinimapPanel owner;

    ShowEventsClickListener(MinimapPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showEventsPanel();
    }
}
