package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Check box with 8 units between the box and its label and 8 units below the label.
 */
public class PaddedCheckBox extends CheckBox {
    public PaddedCheckBox(String text, Skin skin) {
        super(text, skin);
        getImageCell().center().padRight(8);
        getLabelCell().fillY().padBottom(8);
    }
}
