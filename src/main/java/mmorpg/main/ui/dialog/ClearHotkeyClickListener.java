/*
 * Handles clicks on the Clear button by clearing the HotkeyPanel's selected slot through
 * clearSelectedSlot.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

class ClearHotkeyClickListener extends ActionClickListener {
    final HotkeyPanel owner;

    ClearHotkeyClickListener(HotkeyPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.clearSelectedSlot();
    }
}
