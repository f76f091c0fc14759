/*
 * Click action that moves an EntranceScreen owner on to AccountRecoveryScreen when the attached
 * actor is clicked.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class NavigateToRecoveryListener extends ActionClickListener {
    final EntranceScreen owner;

    NavigateToRecoveryListener(EntranceScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.setNextScreen(AccountRecoveryScreen.class);
    }
}
