package mmorpg.main.hud;

import app.ui.ActionClickListener;

/**
 * Forwards clicks on the message button to ActionPanel.openChatWithSelected.
 */
class MessageListener extends ActionClickListener {
    final ActionPanel owner;

    MessageListener(ActionPanel actionPanel) {
        super();
        owner = actionPanel;
    }

    @Override
    public void run() {
        owner.openChatWithSelected();
    }
}
