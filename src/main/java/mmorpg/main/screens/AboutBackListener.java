/*
 * Click listener for the about screen's back button; running it asks the owner screen to move to
 * EntranceScreen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class AboutBackListener extends ActionClickListener {
    final AboutScreen owner;

    AboutBackListener(AboutScreen owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.setNextScreen(EntranceScreen.class);
    }
}
