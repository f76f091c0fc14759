/*
 * Change listener that makes the payment screen recompute its price label whenever the actor it is
 * attached to fires a change event.
 */
package mmorpg.main.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class RefreshListener extends ChangeListener {
    final PaymentScreen screen;

    RefreshListener(PaymentScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        screen.updatePriceLabel();
    }
}
