/*
 * Change listener on the outfit list; each selection change calls OutfitDialog.refreshDetails, so
 * the preview, premium label and buy button follow the selection.
 */
package mmorpg.main.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * Forwards any change from the watched actor to the owning dialog so it refreshes its details.
 */
class OutfitSelectListener extends ChangeListener {

    final OutfitDialog owner;

    OutfitSelectListener(OutfitDialog owner) {
        this.owner = owner;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        owner.refreshDetails();
    }
}
