package mmorpg.main.screens;

import app.ui.ActionClickListener;

class GoToAccountRecoveryAction extends ActionClickListener {
  final LoginScreen screen;

  GoToAccountRecoveryAction(LoginScreen loginScreen) {
    screen = loginScreen;
  }

  @Override
  public void run() {
    // Switches by class, so AccountRecoveryScreen opens as a screen here.
    screen.setNextScreen(AccountRecoveryScreen.class);
  }
}
