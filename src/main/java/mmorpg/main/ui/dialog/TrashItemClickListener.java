/*
 * Click action on the loot panel; running it calls trashItem on the panel it was built with,
 * passing nothing.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Click action that passes the tap to the panel's trashItem.
 */
class TrashItemClickListener extends ActionClickListener {
    final LootPanel panel;

    TrashItemClickListener(LootPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.trashItem();
    }
}
