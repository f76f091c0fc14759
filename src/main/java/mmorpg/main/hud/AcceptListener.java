package mmorpg.main.hud;

import app.ui.ActionClickListener;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import mmorpg.main.ui.dialog.PopupDialog;

/**
 * On accept, stores the dialog's position under the item name and hides the given image.
 */
class AcceptListener extends ActionClickListener {
    final MainMenuPanel owner;
    final String itemName;
    final PopupDialog entity;
    final Image icon;

    AcceptListener(MainMenuPanel mainMenuPanel, String label,
                   PopupDialog dialog, Image arrow) {
        super();
        owner = mainMenuPanel;
        itemName = label;
        entity = dialog;
        icon = arrow;
    }

    @Override
    public void run() {
        owner.savePosition(itemName, entity);
        icon.setVisible(false);
    }
}
