/*
 * Handles clicks on the Set button by writing the HotkeyPanel's pending setting into its selected
 * slot through assignSelectedSlot.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

class SetHotkeyClickListener extends ActionClickListener {
    final HotkeyPanel owner;

    SetHotkeyClickListener(HotkeyPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.assignSelectedSlot();
    }
}
