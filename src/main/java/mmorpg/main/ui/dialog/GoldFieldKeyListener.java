/*
 * Listens for keys on the trade gold field: each typed character rebuilds the trade panel's offer
 * display, then the event goes on to the default handling.
 */
package mmorpg.main.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class GoldFieldKeyListener extends InputListener {
    final TradePanel owner;

    GoldFieldKeyListener(TradePanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean keyTyped(InputEvent event, char character) {
        this.owner.refreshOffers();
        return super.keyTyped(event, character);
    }
}
