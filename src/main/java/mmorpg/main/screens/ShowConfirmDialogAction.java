/*
 * Click action on ChangeEmailScreen that opens the screen's confirmation dialog.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class ShowConfirmDialogAction extends ActionClickListener {
  /**
   * Only the screen is kept; the action reads no input of its own.
   */
  final ChangeEmailScreen screen;

  ShowConfirmDialogAction(ChangeEmailScreen changeEmailScreen) {
    screen = changeEmailScreen;
  }

  @Override
  public void run() {
    // Clicking only opens the confirmation dialog; nothing is sent from here.
    screen.showConfirmDialog();
  }
}
