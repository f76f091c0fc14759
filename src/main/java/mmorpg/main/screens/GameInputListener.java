/*
 * Bridges the key-repeat handler to GameScreen: held keys go to handleKey, and fresh key presses
 * go to handleInput.
 */
package mmorpg.main.screens;

import app.session2.KeyListener;

class GameInputListener implements KeyListener {
    final GameScreen screen;

    GameInputListener(GameScreen gameScreen) {
        this.screen = gameScreen;
    }

    @Override
    public void onKeyHeld(final int keyCode) {
        screen.handleKey(keyCode);
    }

    @Override
    public void keyDown(final int keyCode) {
        screen.handleInput(keyCode);
    }
}
