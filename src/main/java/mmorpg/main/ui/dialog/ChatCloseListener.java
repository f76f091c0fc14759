/*
 * Runs the panel's removeSelectedDestination when the close button's click action fires, dropping
 * the selected chat entry.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

class ChatCloseListener extends ActionClickListener {

    final ChatPanel chatPanel;

    ChatCloseListener(ChatPanel chatPanel) {
        this.chatPanel = chatPanel;
    }

    @Override
    public void run() {
        chatPanel.removeSelectedDestination();
    }
}
