/*
 * Looks up map icon textures in the extras atlas of loaded resources, keyed by the lowercased
 * IconType name.
 */
package app.game.util;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.bundle.ResourcePair;
import app.render.RenderContext;

import java.util.List;

public class MapIcons {
  public static TextureRegion iconFor(IconType type, RenderContext context) {
    return iconForBoard(type, context.getAssets());
  }

  public static List<TextureRegion> framesFor(IconType type, RenderContext context) {
    // Returns every region stored under the key, while iconForBoard returns a single region.
    return context.getAssets().getResources().getExtras().getRegions(type.toKey());
  }

  public static TextureRegion iconForBoard(IconType type, ResourcePair resources) {
    return resources.getResources().getExtras().getRegion(type.toKey());
  }

  public enum IconType {
    BLOCKED, DEATH, LEVEL, MAP_FRAME, MESSAGE, PREMIUM, QUEST, QUEST_UPDATE, SHAPE, TRADE;

    public String toKey() {
      // For example, QUEST_UPDATE becomes the key "quest_update".
      return name().toLowerCase();
    }
  }
}
