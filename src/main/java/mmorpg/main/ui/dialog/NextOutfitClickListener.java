/*
 * Click listener bound to one OutfitPanel; every click calls its nextOutfit with no checks of its
 * own.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Click action that moves the outfit panel to its next outfit.
 */
class NextOutfitClickListener extends ActionClickListener {
    final OutfitPanel owner;
    NextOutfitClickListener(OutfitPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.nextOutfit();
    }
}
