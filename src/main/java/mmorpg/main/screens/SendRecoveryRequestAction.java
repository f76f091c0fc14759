/*
 * Click action that hands control to AccountRecoveryScreen.sendRecoveryRequest; the screen reads
 * the input itself.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Click listener that sends the account recovery request from the dialog.
 */
class SendRecoveryRequestAction extends ActionClickListener {
    final AccountRecoveryScreen screen;

    SendRecoveryRequestAction(AccountRecoveryScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.sendRecoveryRequest();
    }
}
