package mmorpg.main.screens;

import app.ui.ActionClickListener;

class EntranceLoginListener extends ActionClickListener {
    final EntranceScreen owner;

    EntranceLoginListener(EntranceScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // With a stored login key, auto-login is tried first; otherwise the screen goes straight
        // to manual login.
        if (this.owner.hasLoginKey()) {
            this.owner.setNextScreen(AutoLoginScreen.class);
        } else {
            this.owner.setNextScreen(LoginScreen.class);
        }
    }
}
