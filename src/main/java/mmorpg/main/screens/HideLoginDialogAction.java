/*
 * Click action that hides the dialog currently held in the login screen's dialog field.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class HideLoginDialogAction extends ActionClickListener {
  final LoginScreen screen;

  HideLoginDialogAction(LoginScreen loginScreen) {
    screen = loginScreen;
  }

  @Override
  public void run() {
    screen.dialog.hide();
  }
}
