/*
 * Caps the chat message field at 300 bytes by cancelling any change event after which its text,
 * encoded in the platform default charset, is longer than that.
 */
package mmorpg.main.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class MaxLengthListener extends ChangeListener {
    final ChatPanel owner;
    MaxLengthListener(ChatPanel owner) {
        this.owner = owner;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        int messageLength = owner.messageField.getText().getBytes().length;
        if (messageLength > 300) {
            event.cancel();
        }
    }
}
