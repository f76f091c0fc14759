/*
 * Tracks held keys from libGDX key events, passes each press straight to the listener, and on each
 * update() call reports every key still held.
 */
package app.session2;

import com.badlogic.gdx.InputAdapter;

import java.util.HashSet;
import java.util.Set;

public class KeyHandler extends InputAdapter {
    private final KeyListener listener;
    private final Set<Integer> pressedKeys;

    public KeyHandler(KeyListener listener) {
        this.listener = listener;
        pressedKeys = new HashSet<>();
    }

    public Set<Integer> getPressedKeys() {
        return pressedKeys;
    }

    @Override
    public boolean keyDown(int keyCode) {
        pressedKeys.add(keyCode);
        listener.keyDown(keyCode);
        // Returning false leaves the event unconsumed for later input processors.
        return false;
    }

    @Override
    public boolean keyUp(int keyCode) {
        pressedKeys.remove(keyCode);
        return false;
    }

    public void update() {
        for (Integer key : pressedKeys) {
            listener.onKeyHeld(key);
        }
    }
}
