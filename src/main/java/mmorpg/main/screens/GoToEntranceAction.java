/*
 * Click action that sends the login screen back to the entrance screen as its next screen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class GoToEntranceAction extends ActionClickListener {
  final LoginScreen screen;

  GoToEntranceAction(LoginScreen loginScreen) {
    screen = loginScreen;
  }

  @Override
  public void run() {
    screen.setNextScreen(EntranceScreen.class);
  }
}
