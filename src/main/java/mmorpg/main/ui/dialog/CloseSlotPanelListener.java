package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Reopens the owner's misc window on the owner's current stage.
 */
class CloseSlotPanelListener extends ActionClickListener {
    final MiscTab owner;

    CloseSlotPanelListener(MiscTab owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showMiscWindow(owner.getWindow().getStage());
    }
}
