package mmorpg.main.screens;

import app.ui.ActionClickListener;

class HideSecondDialogAction extends ActionClickListener {
  final ChangeEmailScreen screen;

  HideSecondDialogAction(ChangeEmailScreen changeEmailScreen) {
    screen = changeEmailScreen;
  }

  @Override
  public void run() {
    // Hides whatever dialog the screen field holds when clicked.
    screen.dialog.hide();
  }
}
