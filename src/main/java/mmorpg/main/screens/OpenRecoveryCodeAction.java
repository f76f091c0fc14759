/*
 * Click listener for AccountRecoveryScreen whose run switches that screen to RecoveryCodeScreen
 * through setNextScreen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class OpenRecoveryCodeAction extends ActionClickListener {
    final AccountRecoveryScreen owner;

    OpenRecoveryCodeAction(AccountRecoveryScreen dialog) {
        owner = dialog;
    }

    @Override
    public void run() {
        owner.setNextScreen(RecoveryCodeScreen.class);
    }
}
