package mmorpg.main.hud;

import app.ui.ActionDialog;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Saves the dialog's position under the action and target keys on every touch-up, e.g. after a
 * drag.
 */
class TargetClickListener extends ClickListener {
    final MainMenuPanel owner;
    final ActionDialog button;
    final String action;
    final String target;

    TargetClickListener(MainMenuPanel mainMenuPanel, ActionDialog actionDialog,
                        String label, String string) {
        super();
        owner = mainMenuPanel;
        button = actionDialog;
        action = label;
        target = string;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // Calls super first so the click listener's pressed and over state still update.
        super.touchUp(event, x, y, pointer, button);
        // save pos
        if (this.button.getStage() != null) {
            owner.settings.setContainerPosition(action, target, new Vector2(this.button.getX(), this.button.getY()));
        }
    }
}
