package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * A string ImageList built from a skin, optionally with a style name.
 */
public class SkinnedStringWidget extends ImageList<String> {

  public SkinnedStringWidget(Skin skin) {
    super(skin);
  }

  public SkinnedStringWidget(Skin skin, String styleName) {
    super(skin, styleName);
  }
}
