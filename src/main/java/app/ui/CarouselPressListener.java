/*
 * Darkens the carousel's shown image while it is pressed and sets it back to white on release,
 * reading the carousel's images and index fields directly.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class CarouselPressListener extends ClickListener {

  final ImageCarousel carousel;

  CarouselPressListener(ImageCarousel carousel) {
    this.carousel = carousel;
  }

  @Override
  public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
    carousel.images.get(carousel.index).setColor(ImageCarousel.pressedColor);
    return super.touchDown(event, x, y, pointer, button);
  }

  @Override
  public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
    // Uses the index at release time, so whichever image is current then is reset.
    carousel.images.get(carousel.index).setColor(Color.WHITE);
    super.touchUp(event, x, y, pointer, button);
  }
}
