/*
 * Wraps a libGDX Preferences store with typed getters and setters for client settings such as
 * language, frame limiting, light effects, the login key, ignored players, hotkey bars, widget
 * viewport sizes and container positions. Every setter writes and then flushes at once, so each
 * change is persisted on its own. Binary values (the login key and hotkey bars) are Base64-encoded
 * into strings, ignored players are one comma-joined string, and sizes and positions are split
 * across two numeric keys. Per-screen values get their keys from joinKey, so one container or
 * hotkey bar can differ by screen type.
 */
package app.game.util;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Base64Coder;

import app.entity.Tag;
import app.resource.GridPoint;
import app.game.protocol.data.ui.hotkey.HotkeyBar;
import com.google.protobuf.ByteString;

import java.util.HashSet;
import java.util.Set;

public class GamePrefs {
  private final Preferences prefs;

  public GamePrefs(Preferences prefs) {
    this.prefs = prefs;
  }

  public void clearAll() {
    // Removes every key, including the login key, language and all per-screen entries.
    prefs.clear();
    prefs.flush();
  }

  public void clearLoginKey() {
    prefs.remove("loginKey");
    prefs.flush();
  }

  public Set<Tag> getIgnoredPlayers() {
    Set<Tag> ignore = new HashSet<>();
    String ignoredPlayers = prefs.getString("ignoredPlayers", "");
    // An empty string means no one is ignored; splitting it would yield one empty entry, so the
    // early return avoids building a Tag from "".
    if (ignoredPlayers.isEmpty()) {
      return ignore;
    }
    // Reverses setIgnoredPlayers, which joins tag values with single commas.
    for (String entry : ignoredPlayers.split(",")) {
      ignore.add(Tag.fromName(entry));
    }
    return ignore;
  }

  public Language getLanguage() {
    // Enum valueOf throws IllegalArgumentException when the stored name matches no constant;
    // without any stored language, ENGLISH is returned.
    return hasLanguage() ? Language.valueOf(prefs.getString("language")) : Language.ENGLISH;
  }

  public void setPendingPayment(boolean pendingPayment) {
    prefs.putBoolean("pendingPayment", pendingPayment);
    prefs.flush();
  }

  public boolean isLimitFps() {
    return prefs.getBoolean("limitFps", true);
  }

  public ByteString getLoginKey() {
    String loginKey = prefs.getString("loginKey", "");
    // An absent or cleared key reads as ByteString.EMPTY rather than null.
    return loginKey.isEmpty() ? ByteString.EMPTY : ByteString.copyFrom(Base64Coder.decode(loginKey));
  }

  public long getNextRateUsTimestampMillis() {
    return prefs.getLong("nextRateUsTimestampMillis", 0L);
  }

  public GridPoint getOverlayWidgetsViewportSize() {
    // -1 marks an unset dimension; the size is returned only when both halves were stored,
    // otherwise null.
    int width = prefs.getInteger("overlayWidgetsViewportSizeWidth", -1);
    int height = prefs.getInteger("overlayWidgetsViewportSizeHeight", -1);
    if (width == -1 || height == -1) {
      return null;
    }
    return new GridPoint(width, height);
  }

  public GridPoint getWidgetsViewportSize() {
    int width = prefs.getInteger("widgetsViewportSizeWidth", -1);
    int height = prefs.getInteger("widgetsViewportSizeHeight", -1);
    if (width == -1 || height == -1) {
      return null;
    }
    return new GridPoint(width, height);
  }

  public boolean hasLanguage() {
    return prefs.contains("language");
  }

  public boolean isPendingPayment() {
    return prefs.getBoolean("pendingPayment", false);
  }

  public boolean isBasicGuideComplete() {
    return prefs.getBoolean("basicGuideComplete", false);
  }

  public boolean isHotkeysDuplicated() {
    return prefs.getBoolean("hotkeysDuplicated", false);
  }

  public boolean isHotkeysPadded() {
    return prefs.getBoolean("hotkeysPadded", false);
  }

  public boolean isLightEffectsEnabled() {
    return prefs.getBoolean("lightEffectsEnabled", true);
  }

  public void setBasicGuideComplete() {
    prefs.putBoolean("basicGuideComplete", true);
    prefs.flush();
  }

  public void setLimitFps(boolean limitFps) {
    prefs.putBoolean("limitFps", limitFps);
    prefs.flush();
  }

  public void setLanguage(Language language) {
    prefs.putString("language", language.name());
    prefs.flush();
  }

  public Vector2 getContainerPosition(String screenType, String container) {
    String xCoordinate = containerKey(screenType, container, "X");
    String yCoordinate = containerKey(screenType, container, "Y");
    // Both coordinates must be present, so a half-written position reads as null instead of a mix
    // of stored and default values.
    if (prefs.contains(xCoordinate) && prefs.contains(yCoordinate)) {
      return new Vector2(prefs.getFloat(xCoordinate), prefs.getFloat(yCoordinate));
    } else {
      return null;
    }
  }

  public String getLastSelectedPlayer() {
    // Returns null when no player was ever stored.
    return prefs.getString("lastSelectedPlayer", null);
  }

  public void setNextRateUsTimestampMillis(long timestamp) {
    prefs.putLong("nextRateUsTimestampMillis", timestamp);
    prefs.flush();
  }

  public void setLightEffectsEnabled(boolean enabled) {
    prefs.putBoolean("lightEffectsEnabled", enabled);
    prefs.flush();
  }

  public void setLoginKey(ByteString loginKey) {
    // Preferences hold strings, so the raw key bytes are Base64-encoded and decoded again in
    // getLoginKey.
    prefs.putString("loginKey", new String(Base64Coder.encode(loginKey.toByteArray())));
    prefs.flush();
  }

  public void setWidgetsViewportSize(GridPoint size) {
    prefs.putInteger("widgetsViewportSizeWidth", size.x);
    prefs.putInteger("widgetsViewportSizeHeight", size.y);
    prefs.flush();
  }

  /**
   * For example, joinKey("hotkeys", "battle") gives "hotkeys-battle".
   */
  private String joinKey(String k1, String k2) {
    return k1 + "-" + k2;
  }

  public void setHotkeys(HotkeyBar hotkeys, String screenType) {
    String key = joinKey("hotkeys", screenType);

    prefs.putString(key, new String(Base64Coder.encode(hotkeys.toByteArray())));
    prefs.flush();
  }

  public void setHotkeysPadded(boolean isHotkeysPadded) {
    prefs.putBoolean("hotkeysPadded", isHotkeysPadded);
    prefs.flush();
  }

  public HotkeyBar getHotkeys(String screenType) {
    String key = joinKey("hotkeys", screenType);
    // A missing key yields "", which decodes to zero bytes and parses to an empty HotkeyBar.
    String rawHotkeys = prefs.getString(key, "");

    // Bad Base64 or bytes that are not a valid HotkeyBar throw, and the catch falls back to the
    // default instance instead of failing.
    try {
      return HotkeyBar.parseFrom(Base64Coder.decode(rawHotkeys));
    } catch (Exception e) {
      return HotkeyBar.getDefaultInstance();
    }
  }

  public void setLastSelectedPlayer(String playerName) {
    prefs.putString("lastSelectedPlayer", playerName);
    prefs.flush();
  }

  public void setIgnoredPlayers(Set<Tag> players) {
    StringBuilder builder = new StringBuilder();
    for (Tag name : players) {
      // A comma goes only between entries; an empty set stores "", which getIgnoredPlayers reads
      // back as an empty set.
      if (builder.length() > 0) {
        builder.append(',');
      }
      builder.append(name.getValue());
    }

    prefs.putString("ignoredPlayers", builder.toString());
    prefs.flush();
  }

  public void setContainerPosition(String screenType, String containerName, Vector2 position) {
    prefs.putFloat(containerKey(screenType, containerName, "X"), position.x);
    prefs.putFloat(containerKey(screenType, containerName, "Y"), position.y);
    prefs.flush();
  }

  public void clearContainerPosition(String screenType, String containerName) {
    prefs.remove(containerKey(screenType, containerName, "X"));
    prefs.remove(containerKey(screenType, containerName, "Y"));
    prefs.flush();
  }

  public void setOverlayWidgetsViewportSize(GridPoint size) {
    prefs.putInteger("overlayWidgetsViewportSizeWidth", size.x);
    prefs.putInteger("overlayWidgetsViewportSizeHeight", size.y);
    prefs.flush();
  }

  public void setHotkeysDuplicated(boolean isHotkeysDuplicated) {
    prefs.putBoolean("hotkeysDuplicated", isHotkeysDuplicated);
    prefs.flush();
  }

  private String containerKey(String screenType, String containerName, String coordinate) {
    // For example, containerKey("game", "bag", "X") gives "bagContainerX-game".
    return joinKey(containerName + "Container" + coordinate, screenType);
  }
}
