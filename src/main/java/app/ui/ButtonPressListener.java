/*
 * Gives a ColoredTextButton press feedback: it turns gray while touched, then returns to the
 * button's state tint on release.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.game.util.UiConstants;

class ButtonPressListener extends ClickListener {

  final ColoredTextButton button;

  ButtonPressListener(ColoredTextButton button) {
    this.button = button;
  }

  @Override
  public boolean touchDown(InputEvent event, float x, float y, int pointer, int buttonCode) {
    button.setColor(UiConstants.gray);
    // Returning the ClickListener result keeps its press tracking, which scene2d relies on to
    // deliver the matching touchUp to this listener.
    return super.touchDown(event, x, y, pointer, buttonCode);
  }

  @Override
  public void touchUp(InputEvent event, float x, float y, int pointer, int buttonCode) {
    button.updateColor();
    super.touchUp(event, x, y, pointer, buttonCode);
  }
}
