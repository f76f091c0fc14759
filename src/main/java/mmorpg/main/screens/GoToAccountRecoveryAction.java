package mmorpg.main.screens;

import app.ui.ActionClickListener;

class GoToAccountRecoveryAction extends ActionClickListener {
  final LoginScreen screen;

  GoToAccountRecoveryAction(LoginScreen loginScreen) {
    screen = loginScreen;
  }

  @Override
  public void run() {
    // Clicking leaves the login screen for account recovery.
    screen.setNextScreen(AccountRecoveryScreen.class);
  }
}
