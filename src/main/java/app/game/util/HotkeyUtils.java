/*
 * Builds hotkey protobuf messages. padHotkeyBar makes sure a bar holds exactly one slot per entry
 * of UiConstants.hotkeyKeyCodes, and the other methods each build a single slot.
 */
package app.game.util;

import app.game.protocol.data.ui.hotkey.HotkeyBar;
import app.game.protocol.data.ui.hotkey.HotkeySlot;

public class HotkeyUtils {
  public static HotkeyBar padHotkeyBar(HotkeyBar hotkeyBar) {
    // A bar of the wrong size is not extended: all its slots are dropped and replaced by default
    // slots, one per hotkeyKeyCodes entry.
    if (hotkeyBar.getItemCount() == UiConstants.hotkeyKeyCodes.size()) {
      // A bar of the right size comes back as the same object, with its slots untouched.
      return hotkeyBar;
    } else {
      HotkeyBar.Builder hotkeyBarBuilder = HotkeyBar.newBuilder();
      for (int i = 0; i < UiConstants.hotkeyKeyCodes.size(); i++) {
        hotkeyBarBuilder.addItem(emptySlot());
      }
      return hotkeyBarBuilder.build();
    }
  }

  public static HotkeySlot createSpellSlot(int spellId) {
    HotkeySlot.Builder builder = HotkeySlot.newBuilder();
    builder.setColor(spellId);
    return builder.build();
  }

  public static HotkeySlot emptySlot() {
    // The shared default instance has every field unset, so all empty slots compare equal to one
    // another.
    return HotkeySlot.getDefaultInstance();
  }

  public static HotkeySlot createItemSlot(int type) {
    HotkeySlot.Builder builder = HotkeySlot.newBuilder();
    builder.setType(type);
    return builder.build();
  }
}
