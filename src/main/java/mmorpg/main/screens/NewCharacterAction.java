/*
 * Click action whose only effect is CharacterScreen.showCharacterLimitDialog, so this button leads
 * to the limit dialog.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Click listener that shows the character limit dialog.
 */
class NewCharacterAction extends ActionClickListener {
    final CharacterScreen screen;

    NewCharacterAction(CharacterScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.showCharacterLimitDialog();
    }
}
