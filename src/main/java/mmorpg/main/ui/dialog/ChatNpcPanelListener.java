package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Forwards a click on an option to the owner's submitChoice.
 */
class ChatNpcPanelListener extends ActionClickListener {
    final ChatNpcPanel owner;

    ChatNpcPanelListener(ChatNpcPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.submitChoice();
    }
}
