/*
 * Runs the owning OutfitDialog's purchase when this click action fires.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

class BuyOutfitClickListener extends ActionClickListener {

    final OutfitDialog owner;

    BuyOutfitClickListener(OutfitDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.purchase();
    }
}
