/*
 * Change listener for the limit-FPS check box: on each change it passes the box's current checked
 * state to GraphicsOptionsPanel.applyVsync, which sets vsync and saves the preference.
 */
package mmorpg.main.options;

import app.ui.PaddedCheckBox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class CheckBoxListener extends ChangeListener {
    final GraphicsOptionsPanel owner;
    final PaddedCheckBox checkBox;

    CheckBoxListener(GraphicsOptionsPanel graphicsOptionsPanel,
                     PaddedCheckBox checkBox) {
        super();
        owner = graphicsOptionsPanel;
        this.checkBox = checkBox;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        owner.applyVsync(checkBox.isChecked());
    }
}
