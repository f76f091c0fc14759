/*
 * Handles a new selection in the shop list. It first rebuilds the amount slider for that offer's
 * stack limit, then recomputes the price, because the price reads the slider.
 */
package mmorpg.main.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class ItemListChangeListener extends ChangeListener {
    final ItemNpcPanel panel;

    ItemListChangeListener(ItemNpcPanel panel) {
        this.panel = panel;
    }

    @Override
    public void changed(ChangeEvent changeEvent, Actor actor) {
        panel.refreshAmountSlider();
        panel.updatePrice();
    }
}
