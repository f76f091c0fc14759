package mmorpg.main.screens;

import app.ui.ActionClickListener;
import app.ui.ActionDialog;

class HideDialogListener2 extends ActionClickListener {
    final CharacterScreen owner;
    final ActionDialog dialog;

    HideDialogListener2(CharacterScreen owner, ActionDialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Only hides the given dialog. The owner is held but not used here.
        dialog.hide();
    }
}
