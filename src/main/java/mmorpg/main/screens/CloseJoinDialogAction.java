/*
 * Click action that hides the given join dialog, leaving the servers screen beneath it with its
 * list and selection intact.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;
import app.ui.ActionDialog;

class CloseJoinDialogAction extends ActionClickListener {
    final ServersScreen owner;
    final ActionDialog dialog;

    CloseJoinDialogAction(ServersScreen owner, ActionDialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.hide();
    }
}
