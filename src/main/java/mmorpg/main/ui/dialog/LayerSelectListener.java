/*
 * Change listener that passes the index now selected in the outfit panel's layer box to
 * applyLayer.
 */
package mmorpg.main.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class LayerSelectListener extends ChangeListener {
    final OutfitPanel owner;
    /**
     * The owner's layersSelect field is read directly, so it must be set before this listener gets
     * events.
     */
    LayerSelectListener(OutfitPanel owner) {
        this.owner = owner;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        // Applies the select box's current index on every change event.
        owner.applyLayer(owner.layersSelect.getSelectedIndex());
    }
}
