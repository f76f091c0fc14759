/*
 * Click action that moves from the change-email screen to the character screen by setting it as
 * the next screen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class GoToCharacterAction extends ActionClickListener {
  final ChangeEmailScreen screen;

  GoToCharacterAction(ChangeEmailScreen changeEmailScreen) {
    screen = changeEmailScreen;
  }

  @Override
  public void run() {
    screen.setNextScreen(CharacterScreen.class);
  }
}
