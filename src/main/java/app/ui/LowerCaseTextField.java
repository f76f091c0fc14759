package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Empty-starting text field whose reported text is lower-cased, whatever was typed or set.
 */
public class LowerCaseTextField extends TouchTextField {
    public LowerCaseTextField(Skin skin) {
        super("", skin);
    }

    @Override
    public String getText() {
        return super.getText().toLowerCase();
    }
}
