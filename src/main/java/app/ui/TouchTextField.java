package app.ui;

import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

/**
 * Text field for touch screens with a minimum height of 56. Every instance gets a
 * ClipboardPasteListener. Unless the flag is false, it also gets an EnterDismissListener that
 * drops focus and hides the on-screen keyboard on Enter.
 */
public class TouchTextField extends TextField {

    public TouchTextField(String text, Skin skin) {
        // The two-argument form always enables Enter dismissal.
        this(text, skin, true);
    }

    private ActorGestureListener createGestureListener() {
        return new ClipboardPasteListener(this);
    }

    private InputListener createKeyListener() {
        return new EnterDismissListener(this);
    }

    public TouchTextField(String text, Skin skin, boolean enterDismissesKeyboard) {
        super(text, skin);
        addListener(createGestureListener());
        if (enterDismissesKeyboard) {
            addListener(createKeyListener());
        }
    }

    @Override
    public float getMinHeight() {
        return 56;
    }
}
