/*
 * Change listener for the chat panel's destination selection; each change redraws the message pane
 * for the newly chosen destination, then updates the buttons, then marks the chat read.
 */
package mmorpg.main.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class DestinationSelectListener extends ChangeListener {
    final ChatPanel owner;
    DestinationSelectListener(ChatPanel owner) {
        this.owner = owner;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        // On every change the messages are redrawn, the buttons re-evaluated, then the chat is
        // marked read.
        owner.updateMessagePane();
        owner.updateButtons();
        owner.markRead();
    }
}
