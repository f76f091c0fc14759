package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Click action that passes the tap to the panel's trashItem.
 */
class ConfirmClickListener2 extends ActionClickListener {
    final LootPanel panel;

    ConfirmClickListener2(LootPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.trashItem();
    }
}
