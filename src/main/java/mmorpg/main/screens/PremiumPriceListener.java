package mmorpg.main.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * Refreshes the price label and the buy button whenever the observed actor changes.
 */
class PremiumPriceListener extends ChangeListener {
    final BuyPremiumScreen screen;

    PremiumPriceListener(BuyPremiumScreen screen) {
        this.screen = screen;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        // Runs on every change event: first the price label, then the buy button.
        this.screen.updatePriceLabel();
        this.screen.updateBuyButton();
    }
}
