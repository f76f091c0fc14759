package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Click action that opens a whisper, then re-evaluates the chat buttons.
 */
class ResetTask extends ActionClickListener {
    final ChatPanel owner;
    ResetTask(ChatPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.openWhisper();
        owner.updateButtons();
    }
}
