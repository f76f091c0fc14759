package mmorpg.main.screens;

import app.ui.ActionClickListener;

class RequestDataAction extends ActionClickListener {
  final ChangeEmailScreen screen;

  RequestDataAction(ChangeEmailScreen changeEmailScreen) {
    screen = changeEmailScreen;
  }

  @Override
  public void run() {
    // Clicking only opens the confirmation dialog; nothing is sent from here.
    screen.showConfirmDialog();
  }
}
