/*
 * Hotkey button listener that opens the backpack panel's hotkey dialog for the selected item.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

class SetHotkeyListener extends ActionClickListener {
    final BackpackPanel owner;

    SetHotkeyListener(BackpackPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.openHotkeyDialog();
    }
}
