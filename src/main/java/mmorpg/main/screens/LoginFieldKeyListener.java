/*
 * Key listener for the login fields that makes LoginScreen recheck its buttons after each typed
 * character.
 */
package mmorpg.main.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class LoginFieldKeyListener extends InputListener {
  /**
   * The screen whose refreshButtons runs on every keyTyped event; the event and character are not
   * read.
   */
  final LoginScreen screen;

  LoginFieldKeyListener(LoginScreen loginScreen) {
    screen = loginScreen;
  }

  @Override
  public boolean keyTyped(InputEvent event, char character) {
    // Refreshes the button state on each typed key; returning true marks the event handled.
    screen.refreshButtons();
    return true;
  }
}
