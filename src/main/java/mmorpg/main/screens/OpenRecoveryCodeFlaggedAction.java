/*
 * Click listener for AccountRecoveryScreen that switches to RecoveryCodeScreen, passing its
 * boolean flag unchanged to the ActionClickListener constructor.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class OpenRecoveryCodeFlaggedAction extends ActionClickListener {
	final AccountRecoveryScreen owner;

	OpenRecoveryCodeFlaggedAction(AccountRecoveryScreen dialog, boolean flag) {
		super(flag);
		owner = dialog;
	}

	@Override
	public void run() {
		owner.setNextScreen(RecoveryCodeScreen.class);
	}
}
