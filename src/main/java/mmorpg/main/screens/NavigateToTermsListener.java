/*
 * Click action that moves an EntranceScreen owner on to TermsScreen when the attached actor is
 * clicked.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class NavigateToTermsListener extends ActionClickListener {
    final EntranceScreen owner;

    NavigateToTermsListener(EntranceScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.setNextScreen(TermsScreen.class);
    }
}
