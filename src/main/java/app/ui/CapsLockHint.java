package app.ui;

import app.game.util.Localizer;
import app.game.util.TextUtils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Hint source that shows a localized "capsLock" label beside a text field whenever
 * TextUtils.isLowerCase reports that the field's text is not lower case.
 */
final class CapsLockHint implements Hints.HintSource {
    final TouchTextField field;
    final Localizer strings;
    final Skin skin;

    CapsLockHint(TouchTextField field, Localizer strings, Skin skin) {
        this.field = field;
        this.strings = strings;
        this.skin = skin;
    }

    @Override
    public boolean isVisible() {
        // Asked again on each change event through HintVisibilityListener, so the hint follows the
        // text as it is typed.
        return !TextUtils.isLowerCase(field.getText());
    }

    @Override
    public Actor createActor() {
        return new Label(strings.localize("capsLock"), skin, "small");
    }
}
