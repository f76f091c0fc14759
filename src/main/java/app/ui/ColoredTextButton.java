/*
 * Text button whose tint follows its state: white when enabled, light gray when disabled, and gray
 * while pressed through ButtonPressListener, which calls updateColor on release.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import app.game.util.UiConstants;

public class ColoredTextButton extends TextButton {

  public ColoredTextButton(String text, Skin skin, String styleName) {
    super(text, skin, styleName);
    addPressFeedback();
  }

  final void updateColor() {
    setColor(isDisabled() ? UiConstants.lightGray : Color.WHITE);
  }

  @Override
  public void setDisabled(boolean isDisabled) {
    super.setDisabled(isDisabled);
    // Disabled buttons are also made untouchable, so the press listener cannot tint them.
    setTouchable(isDisabled ? Touchable.disabled : Touchable.enabled);
    updateColor();
  }

  private void addPressFeedback() {
    addListener(new ButtonPressListener(this));
  }
}
