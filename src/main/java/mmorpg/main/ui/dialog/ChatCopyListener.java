/*
 * Copies parts of one chat message through its ChatPanel: a long press copies the message text, a
 * tap copies the sender's name, and each copy shows a localized status notice.
 */
package mmorpg.main.ui.dialog;

import app.entity.Stamp;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

class ChatCopyListener extends ActorGestureListener {

    final ChatPanel chatPanel;

    final Stamp message;

    ChatCopyListener(ChatPanel chatPanel, Stamp message) {
        this.chatPanel = chatPanel;
        this.message = message;
    }

    @Override
    public boolean longPress(Actor actor, float x, float y) {
        chatPanel.copyAndNotify(message.getText(), "copiedText");
        // Returning true marks the long press handled, so the gesture detector skips the tap when
        // the finger lifts, and the name is not copied as well.
        return true;
    }

    @Override
    public void tap(InputEvent event, float x, float y, int count, int button) {
        chatPanel.copyAndNotify(message.getSender(), "copiedName");

        // The base tap still runs after the copy.
        super.tap(event, x, y, count, button);
    }
}
