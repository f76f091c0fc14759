package app.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;

/**
 * Forwards keyboard focus changes to PlaceholderTextField.onFocusChanged, which stores the typed
 * text when focus is lost and restores it when focus returns.
 */
class FocusChangeListener extends FocusListener {
    final PlaceholderTextField owner;

    FocusChangeListener(PlaceholderTextField owner) {
        this.owner = owner;
    }

    @Override
    public void keyboardFocusChanged(FocusEvent event, Actor actor, boolean focused) {
        super.keyboardFocusChanged(event, actor, focused);
        owner.onFocusChanged(focused);
    }
}
