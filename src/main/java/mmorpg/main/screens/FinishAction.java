/*
 * Click action that makes its change-email screen submit the email change.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class FinishAction extends ActionClickListener {
  final ChangeEmailScreen screen;

  FinishAction(ChangeEmailScreen changeEmailScreen) {
    screen = changeEmailScreen;
  }

  @Override
  public void run() {
    screen.submitEmailChange();
  }
}
