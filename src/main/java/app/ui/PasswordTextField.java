package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Empty text field that masks its contents with one '.' per character.
 */
public class PasswordTextField extends TouchTextField {
    public PasswordTextField(Skin skin) {
        super("", skin);
        setPasswordMode(true);
        setPasswordCharacter('.');
    }
}
