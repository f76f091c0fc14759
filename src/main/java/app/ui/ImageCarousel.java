/*
 * Table that shows one image from a list at a time; clicks step through the images in order and
 * wrap around, while CarouselPressListener tints the shown image during a press.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;
import java.util.List;

public class ImageCarousel extends Table {

  static final Color pressedColor = Color.valueOf("888888ff");
  final List<Image> images = new ArrayList<>();
  int index;

  public ImageCarousel(List<TextureRegion> regions) {
    setTouchable(Touchable.enabled);
    for (TextureRegion region : regions) {
      Image image = new Image(region);
      // Images ignore touches, so events reach the table, where both listeners are attached.
      image.setTouchable(Touchable.disabled);
      images.add(image);
    }
    // The list must hold at least one region; an empty list makes get(0) throw.
    add(images.get(0));
    addPressListener();
    addListener(new CarouselTicker(this));
  }

  private void addPressListener() {
    addListener(new CarouselPressListener(this));
  }

  final void showNext() {
    // Wraps to the first image: with 3 images, index 2 gives (2 + 1) % 3 = 0.
    showImage((index + 1) % images.size());
  }

  public int getIndex() {
    return index;
  }

  private void showImage(int newIndex) {
    Image image = images.get(index);
    removeActor(image);
    index = newIndex;
    add(images.get(newIndex));
  }

  public void setIndex(int i) {
    if (i == index) {
      return;
    }
    showImage(i);
  }
}
