/*
 * Click action that restarts the login process by calling the login screen's startLogin.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class RefreshLoginAction extends ActionClickListener {
  final LoginScreen screen;

  RefreshLoginAction(LoginScreen loginScreen) {
    screen = loginScreen;
  }

  @Override
  public void run() {
    screen.startLogin();
  }
}
