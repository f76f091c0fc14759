/*
 * Close button listener; calls close rather than hide, so the dialog's onClose hook runs after the
 * window is hidden.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * The close button of a PopupDialog's title bar.
 */
class PopupCloseListener extends ActionClickListener {
    private final PopupDialog owner;

    PopupCloseListener(PopupDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.close();
    }
}
