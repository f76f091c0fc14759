package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * When Enter (carriage return or line feed) is typed into the field, clears all keyboard focus on
 * the field's stage and hides the on-screen keyboard. The event then continues through the default
 * handling.
 */
class EnterDismissListener extends InputListener {
    final TouchTextField textField;

    EnterDismissListener(TouchTextField textField) {
        this.textField = textField;
    }

    @Override
    public boolean keyTyped(InputEvent event, char character) {
        if (character == '\r' || character == '\n') {
            // Requires the field to be on a stage when the key arrives.
            textField.getStage().unfocusAll();
            Gdx.input.setOnscreenKeyboardVisible(false);
        }
        return super.keyTyped(event, character);
    }
}
