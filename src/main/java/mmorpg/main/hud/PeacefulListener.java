/*
 * Click listener that forwards each run call to togglePeaceful on its owning ActionPanel.
 */
package mmorpg.main.hud;

import app.ui.ActionClickListener;

class PeacefulListener extends ActionClickListener {
    final ActionPanel owner;

    PeacefulListener(ActionPanel actionPanel) {
        super();
        owner = actionPanel;
    }

    @Override
    public void run() {
        owner.togglePeaceful();
    }
}
