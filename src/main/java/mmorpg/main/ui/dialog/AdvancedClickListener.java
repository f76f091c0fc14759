/*
 * Click action on the misc tab that opens the advanced options panel.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Reopens the owner's misc window on the owner's current stage.
 */
class AdvancedClickListener extends ActionClickListener {
    final MiscTab owner;

    AdvancedClickListener(MiscTab owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The stage is read at click time, so a window that is not on a stage passes null on.
        owner.showAdvancedPanel(owner.getWindow().getStage());
    }
}
