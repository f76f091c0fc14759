/*
 * Click listener for the chat panel that adds an ignore and then refreshes the buttons so they
 * reflect the new state.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Click action that adds an ignore, then re-evaluates the chat buttons.
 */
class IgnoreClickListener extends ActionClickListener {
    final ChatPanel owner;
    IgnoreClickListener(ChatPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.addIgnore();
        owner.updateButtons();
    }
}
