/*
 * Handles clicks on one hotkey slot by selecting it in the owning HotkeyPanel, which also enables
 * that panel's Set and Clear buttons.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

import mmorpg.main.hotkeys.HotkeySlot;

class HotkeySlotClickListener extends ActionClickListener {
    final HotkeyPanel owner;
    final HotkeySlot slot;

    HotkeySlotClickListener(HotkeyPanel owner, HotkeySlot slot) {
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public void run() {
        this.owner.selectSlot(this.slot);
    }
}
