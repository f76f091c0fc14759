package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Forwards a click to the owner's showAdvancedPanel.
 */
class OpenEquipmentListener extends ActionClickListener {
    final MiscTab owner;

    OpenEquipmentListener(MiscTab owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showAdvancedPanel();
    }
}
