/*
 * Touch-up listener attached to a dialog. Whenever the user lets go of the dialog, its current x
 * and y go into the owner's settings, keyed by the account name and key given at construction.
 */
package mmorpg.main.hud;

import app.ui.ActionDialog;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Saves the dialog's position under the account name and key on every touch-up, e.g. after a
 * drag.
 */
class WindowMovedListener extends ClickListener {
    final MainMenuPanel owner;
    final ActionDialog window;
    final String accountName;
    final String key;

    WindowMovedListener(MainMenuPanel mainMenuPanel, ActionDialog actionDialog,
                        String label, String string) {
        super();
        owner = mainMenuPanel;
        window = actionDialog;
        accountName = label;
        key = string;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // Calls super first so the click listener's pressed and over state still update.
        super.touchUp(event, x, y, pointer, button);
        // save pos
        if (this.window.getStage() != null) {
            // Skipped when the dialog is not on any stage, so no position is written for a window
            // that is not shown.
            owner.settings.setContainerPosition(accountName, key, new Vector2(this.window.getX(), this.window.getY()));
        }
    }
}
