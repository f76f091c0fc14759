/*
 * Listener for the spell tab's hotkey button; running it opens the hotkey panel for the selected
 * spell, or does nothing when none is selected.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Forwards a click to the owner's openHotkeyDialog.
 */
class SpellHotkeyListener extends ActionClickListener {
    final SpellTab owner;

    SpellHotkeyListener(SpellTab owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.openHotkeyDialog();
    }
}
