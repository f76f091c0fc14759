/*
 * Forwards every state change of one check box to the panel's hotkey option.
 */
package mmorpg.main.ui.dialog;

import app.ui.PaddedCheckBox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class CheckBoxListener extends ChangeListener {
    final AdvancedMiscPanel panel;
    final PaddedCheckBox checkBox;

    CheckBoxListener(AdvancedMiscPanel panel, PaddedCheckBox checkBox) {
        this.panel = panel;
        this.checkBox = checkBox;
    }

    @Override
    public void changed(ChangeListener.ChangeEvent event, Actor actor) {
        // Passes the box's state after the change, so unchecking applies false.
        panel.applyHotkeyOption(checkBox.isChecked());
    }
}
