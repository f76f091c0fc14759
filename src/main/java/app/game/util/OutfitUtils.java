package app.game.util;

import app.game.protocol.data.ui.hotkey.HotkeyBar;
import app.game.protocol.data.ui.hotkey.HotkeySlot;

public class OutfitUtils {
  public static HotkeyBar padOutfit(HotkeyBar outfit) {
    // A bar of the wrong size is not extended: all its slots are dropped and replaced by default
    // slots, one per iconIdPairs entry.
    if (outfit.getItemCount() == UiConstants.iconIdPairs.size()) {
      return outfit;
    } else {
      HotkeyBar.Builder outfitBuilder = HotkeyBar.newBuilder();
      for (int i = 0; i < UiConstants.iconIdPairs.size(); i++) {
        outfitBuilder.addItem(defaultItem());
      }
      return outfitBuilder.build();
    }
  }

  public static HotkeySlot createItemOfColor(int color) {
    HotkeySlot.Builder builder = HotkeySlot.newBuilder();
    builder.setColor(color);
    return builder.build();
  }

  public static HotkeySlot defaultItem() {
    return HotkeySlot.getDefaultInstance();
  }

  public static HotkeySlot createItemOfType(int type) {
    HotkeySlot.Builder builder = HotkeySlot.newBuilder();
    builder.setType(type);
    return builder.build();
  }
}
