/*
 * Click listener for AccountRecoveryScreen whose run switches that screen to LoginScreen through
 * setNextScreen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class OpenLoginScreenAction extends ActionClickListener {
    final AccountRecoveryScreen owner;

    OpenLoginScreenAction(AccountRecoveryScreen dialog) {
        owner = dialog;
    }

    @Override
    public void run() {
        owner.setNextScreen(LoginScreen.class);
    }
}
