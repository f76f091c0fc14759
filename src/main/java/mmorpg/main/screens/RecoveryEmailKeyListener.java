/*
 * Key listener that keeps AccountRecoveryScreen's submit state current while the email is typed.
 */
package mmorpg.main.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Re-checks whether submit is allowed after every typed character. Returning true marks each key
 * event as handled.
 */
class RecoveryEmailKeyListener extends InputListener {
    final AccountRecoveryScreen screen;

    RecoveryEmailKeyListener(AccountRecoveryScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public boolean keyTyped(InputEvent event, char character) {
        // Runs on every typed character, so the submit state changes with each edit and not only
        // when focus leaves the field.
        screen.updateSubmitState();
        return true;
    }
}
