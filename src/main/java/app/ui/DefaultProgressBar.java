/*
 * Horizontal progress bar over 0 to 1 in steps of 0.01. It uses the "defaultHorizontal" style
 * unless another is given and reports a fixed preferred width of 200.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class DefaultProgressBar extends ProgressBar {
    public DefaultProgressBar(Skin skin) {
        this(skin, "defaultHorizontal");
    }

    public DefaultProgressBar(Skin skin, String styleName) {
        super(0.0f, 1.0f, 0.01f, false, skin, styleName);
    }

    @Override
    public float getPrefWidth() {
        return 200.0f;
    }
}
