/*
 * Change listener that ties a button's disabled state to a checkbox. On every change the button is
 * disabled exactly when the box is unchecked, so unchecking the box again disables the button once
 * more.
 */
package mmorpg.main.screens;

import app.ui.ColoredTextButton;
import app.ui.PaddedCheckBox;

import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Enables the terms screen's continue button while the agree box is checked.
 */
class CheckboxEnableListener extends ChangeListener {
    final TermsScreen owner;
    final ColoredTextButton button;
    final PaddedCheckBox checkBox;

    CheckboxEnableListener(TermsScreen owner, ColoredTextButton button, PaddedCheckBox checkBox) {
        this.owner = owner;
        this.button = button;
        this.checkBox = checkBox;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        button.setDisabled(!checkBox.isChecked());
    }
}
