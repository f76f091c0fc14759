/*
 * Click action for one main menu button: it asks the owning MainMenuPanel to save the popup
 * dialog's position under the button's key, then hides the arrow image it was given, so each click
 * does both steps in that order.
 */
package mmorpg.main.hud;

import app.ui.ActionClickListener;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import mmorpg.main.ui.dialog.PopupDialog;

/**
 * On click, stores the dialog's position under the button key and hides the given image.
 */
class MenuButtonListener extends ActionClickListener {
    final MainMenuPanel owner;
    final String key;
    final PopupDialog popup;
    final Image icon;

    MenuButtonListener(MainMenuPanel mainMenuPanel, String label,
                       PopupDialog dialog, Image arrow) {
        super();
        owner = mainMenuPanel;
        key = label;
        popup = dialog;
        icon = arrow;
    }

    @Override
    public void run() {
        owner.savePosition(key, popup);
        icon.setVisible(false);
    }
}
