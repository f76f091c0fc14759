/*
 * Keyboard listener for the chat panel: every key-down passes the event's key code to handleKey,
 * and every typed character reports ENTER for a carriage return or newline and UNKNOWN otherwise.
 * After each event the panel's buttons are updated.
 */
package mmorpg.main.ui.dialog;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class ChatKeyListener extends InputListener {
    final ChatPanel owner;
    ChatKeyListener(ChatPanel owner) {
        this.owner = owner;
    }

    /**
     * Returns the default InputListener result, so key-down events are not marked handled here.
     */
    @Override
    public boolean keyDown(InputEvent event, int keycode) {
        owner.handleKey(event.getKeyCode());
        owner.updateButtons();
        return super.keyDown(event, keycode);
    }

    /**
     * Returns true, so every typed character counts as handled.
     */
    @Override
    public boolean keyTyped(InputEvent event, char character) {
        owner.onEnter(character == '\r' || character == '\n' ? Input.Keys.ENTER : Input.Keys.UNKNOWN);
        owner.updateButtons();
        return true;
    }
}
