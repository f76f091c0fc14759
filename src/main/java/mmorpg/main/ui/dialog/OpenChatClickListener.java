/*
 * Click listener for the chat panel that opens a whisper and then refreshes the buttons so they
 * reflect the new state.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Click action that opens a whisper, then re-evaluates the chat buttons.
 */
class OpenChatClickListener extends ActionClickListener {
    final ChatPanel owner;
    OpenChatClickListener(ChatPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.openWhisper();
        owner.updateButtons();
    }
}
