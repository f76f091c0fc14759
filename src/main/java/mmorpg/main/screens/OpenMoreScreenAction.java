/*
 * Click listener for OptionsScreen whose run switches that screen to MoreScreen; OptionsScreen
 * attaches it to its back button.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class OpenMoreScreenAction extends ActionClickListener {
    final OptionsScreen owner;

    OpenMoreScreenAction(OptionsScreen screen) {
        owner = screen;
    }

    @Override
    public void run() {
        owner.setNextScreen(MoreScreen.class);
    }
}
