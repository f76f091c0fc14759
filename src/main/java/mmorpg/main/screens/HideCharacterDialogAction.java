/*
 * Click action tied to one ActionDialog of a CharacterScreen; running it hides that dialog and
 * does nothing else.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;
import app.ui.ActionDialog;

/**
 * Click listener that only hides the given dialog; the character screen itself stays as it is.
 */
class HideCharacterDialogAction extends ActionClickListener {
    final CharacterScreen screen;
    final ActionDialog dialog;

    HideCharacterDialogAction(CharacterScreen screen, ActionDialog dialog) {
        super();
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Acts on the dialog given at construction, so one listener serves one dialog.
        dialog.hide();
    }
}
