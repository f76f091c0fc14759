package mmorpg.main.screens;

import app.ui.ActionClickListener;

class ChooseLanguageListener extends ActionClickListener {
    final EntranceScreen owner;

    ChooseLanguageListener(EntranceScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Character data is reset first, before the owner leaves for the language screen.
        this.owner.characterData.clearAll();
        this.owner.setNextScreen(LanguageScreen.class);
    }
}
