/*
 * Builds outfit images from four texture layers looked up by outfit id plus a suffix: the base
 * sprite, then primary, secondary and skin layers, each tinted with its outfit color.
 * createOutfitStack wraps each layer in a Table and stacks them, so later layers draw over earlier
 * ones. createOutfit fills in a fixed default palette, and colors convert between libGDX floats
 * and 0 to 255 integer tints.
 */
package app.game.util;

import app.model.protocol.OutfitProtos.Outfit;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.resource.TextureRegionCache;

import java.util.ArrayList;
import java.util.List;

public class OutfitRenderer {
  /**
   * Default tints that createOutfit assigns to every new outfit.
   */
  private static final Color primaryColor = Color.valueOf("80abc7ff");
  private static final Color secondaryColor = Color.valueOf("8c8285ff");
  private static final Color skinColor = Color.valueOf("ffd9acff");

  public static Outfit createOutfit(int id) {
    Outfit.Builder builder = Outfit.newBuilder();
    builder.setId(id);
    builder.setPrimaryColor(toProtoColor(primaryColor));
    builder.setSecondaryColor(toProtoColor(secondaryColor));
    builder.setSkinColor(toProtoColor(skinColor));
    return builder.build();
  }

  public static Stack createOutfitStack(Outfit outfit, TextureRegionCache cache, float scale) {
    Stack outfitStack = new Stack();
    outfitStack.setName("outfitStack");
    for (Image image : layersFor(outfit, cache)) {
      Table table = new Table();
      // Each layer is drawn 32 times scale on each side, for example 64 by 64 at scale 2.
      table.add(image).width(32 * scale).height(32 * scale);
      outfitStack.add(table);
    }
    return outfitStack;
  }

  public static List<Image> layersFor(Outfit outfit, TextureRegionCache cache) {
    int id = outfit.getId();
    List<Image> layers = new ArrayList<>(4);
    // The base layer uses WHITE, which leaves the texture's own colors unchanged, while the later
    // layers are multiplied by their tint.
    layers.add(layerImage(id, Color.WHITE, "", cache));
    layers.add(layerImage(id, toColor(outfit.getPrimaryColor()), "_primary", cache));
    layers.add(layerImage(id, toColor(outfit.getSecondaryColor()), "_secondary", cache));
    layers.add(layerImage(id, toColor(outfit.getSkinColor()), "_skin", cache));
    return layers;
  }

  public static Color toColor(Outfit.Tint color) {
    // Alpha is fixed at 1; for example, red 255 becomes 1.0 and red 0 becomes 0.0.
    return new Color(color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f, 1.0f);
  }

  public static Outfit.Tint toProtoColor(Color color) {
    Outfit.Tint.Builder builder = Outfit.Tint.newBuilder();
    // The int cast truncates, so a channel of 0.5 becomes 127, not 128.
    builder.setRed((int) (color.r * 255));
    builder.setGreen((int) (color.g * 255));
    builder.setBlue((int) (color.b * 255));
    return builder.build();
  }

  private static Image layerImage(int id, Color color, String suffix, TextureRegionCache cache) {
    TextureRegion region = cache.getRegion(id + suffix);
    // Takes the 32 by 32 cell at x 224, y 0 of each layer's region, so every layer texture must be
    // at least 256 pixels wide.
    TextureRegion cropped = new TextureRegion(region, 224, 0, 32, 32);
    Image image = new Image(cropped);
    image.setColor(color);
    return image;
  }
}
