/*
 * Binds one slot index to one RightPanel when built. run passes that same index every time, so
 * each slot needs its own listener.
 */
package mmorpg.main.hud;

import app.ui.ActionClickListener;

/**
 * Forwards taps on a hotkey slot of the column to RightPanel.select with the slot's index.
 */
class HotkeySlotListener extends ActionClickListener {
    final RightPanel owner;
    final int index;

    HotkeySlotListener(RightPanel rightPanel, int index) {
        super();
        owner = rightPanel;
        this.index = index;
    }

    @Override
    public void run() {
        owner.select(index);
    }
}
