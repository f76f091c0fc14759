package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Forwards a click to the owner's showEventsPanel.
 */
class InvokeMapClickListener extends ActionClickListener {
    final MinimapPanel owner;

    InvokeMapClickListener(MinimapPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showEventsPanel();
    }
}
