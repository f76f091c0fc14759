/*
 * Click action that hides whatever dialog the change-email screen currently holds in its dialog
 * field.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class HideDialogAction extends ActionClickListener {
  final ChangeEmailScreen screen;

  HideDialogAction(ChangeEmailScreen changeEmailScreen) {
    screen = changeEmailScreen;
  }

  @Override
  public void run() {
    screen.dialog.hide();
  }
}
