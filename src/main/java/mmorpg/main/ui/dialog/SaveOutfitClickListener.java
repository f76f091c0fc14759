/*
 * Click action for the outfit panel; running it calls save on the panel it was built with.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Click action that calls save on the outfit panel.
 */
class SaveOutfitClickListener extends ActionClickListener {
    final OutfitPanel owner;
    SaveOutfitClickListener(OutfitPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.save();
    }
}
