package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * A text field with a placeholder. The typed text is cleared while
 * the field isn't in focus, so the placeholder is shown, and is
 * restored when the field gains focus again.
 */
public class PlaceholderTextField extends TouchTextField {

    private String text;

    public PlaceholderTextField(String placeholder, Skin skin, boolean enterDismissesKeyboard) {
        super("", skin, enterDismissesKeyboard);
        setMessageText(placeholder);
        text = "";
        addListener(new FocusChangeListener(this));
    }

    final void onFocusChanged(boolean focused) {
        if (focused) {
            setText(this.text);
            // Moved on the next frame, after the focus change is processed, so the cursor ends up
            // after the restored text.
            Gdx.app.postRunnable(() -> setCursorPosition(text.length()));
        } else {
            // Saved before clearing, so getText returns empty while the field is unfocused.
            this.text = getText();
            setText("");
        }
    }
}
