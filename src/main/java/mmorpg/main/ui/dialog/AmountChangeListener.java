/*
 * Forwards each change event from the shop's amount slider to the panel, which recomputes and
 * redisplays the total price.
 */
package mmorpg.main.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class AmountChangeListener extends ChangeListener {
    final ItemNpcPanel panel;

    AmountChangeListener(ItemNpcPanel panel) {
        this.panel = panel;
    }

    @Override
    public void changed(ChangeEvent changeEvent, Actor actor) {
        panel.updatePrice();
    }
}
