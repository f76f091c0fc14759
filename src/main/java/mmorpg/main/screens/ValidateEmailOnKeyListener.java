/*
 * Key listener that reruns ChangeEmailScreen's input validation with the Localizer it was built
 * with.
 */
package mmorpg.main.screens;

import app.game.util.Localizer;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class ValidateEmailOnKeyListener extends InputListener {
  final ChangeEmailScreen screen;

  /**
   * Only stored here and passed unchanged to validateInput on every key.
   */
  final Localizer localizer;

  ValidateEmailOnKeyListener(
    ChangeEmailScreen changeEmailScreen, Localizer localizer) {
    screen = changeEmailScreen;
    this.localizer = localizer;
  }

  /**
   * Revalidates on every typed character; returning true marks the key event handled.
   */
  @Override
  public boolean keyTyped(InputEvent event, char character) {
    screen.validateInput(localizer);
    return true;
  }
}
