/*
 * Click action on EntranceScreen that wipes the stored preferences and goes to the language
 * screen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class ResetPreferencesListener extends ActionClickListener {
    /**
     * Its prefs field is reached directly, so the listener works on the owner's live preferences
     * object.
     */
    final EntranceScreen owner;

    ResetPreferencesListener(EntranceScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Preferences are reset first, before the owner leaves for the language screen.
        this.owner.prefs.clearAll();
        this.owner.setNextScreen(LanguageScreen.class);
    }
}
