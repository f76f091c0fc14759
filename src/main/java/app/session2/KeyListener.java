/*
 * Receives KeyHandler callbacks: once per press, and once per held key on each update.
 */
package app.session2;

public interface KeyListener {
    void keyDown(int keyCode);

    void onKeyHeld(int keyCode);
}
