/*
 * Represents a player entity built from the player part of a message. Outfit colors are converted
 * once into cached Color fields and recomputed whenever the outfit is replaced. Base speed is
 * looked up in a precomputed table indexed by the speed stat, and moderators always use the top
 * entry.
 */
package app.entity;

import app.game.util.Language;
import app.game.util.OutfitRenderer;
import app.game.util.RoleColors;
import game.protocol.GameMessages;
import app.model.protocol.OutfitProtos;
import game.types.player.Roles;
import game.types.player.Titles;

import com.badlogic.gdx.graphics.Color;

public class ColorEntity extends MovableEntity {
  /**
   * Built once when the class loads and shared by all players.
   */
  private static final float[] SPEED_TABLE = buildSpeedTable();

  private final String name;
  private final Titles.Title.Type vocation;
  private final boolean enabled;
  private int speedIndex;
  private OutfitProtos.Outfit outfit;

  private Color primaryColor;
  private Color secondaryColor;
  private Color skinColor;

  public ColorEntity(GameMessages.Entity data) {
    super(data, data.getPlayer().getLevel());

    GameMessages.Entity.Player info = data.getPlayer();
    speedIndex = info.getSpeed();
    outfit = info.getOutfit();
    // Must run after outfit is assigned, because it reads the three outfit colors.
    updateColors();
    name = info.getName();
    vocation = info.getTitle();
    enabled = info.getEnabled();
  }

  // Base speed per speed stat, for stats 0 to 1000.
  private static float[] buildSpeedTable() {
    float[] table = new float[1001];
    for (int i = 0; i <= 1000; i++) {
      // The value falls as the stat rises: stat 0 gives 0.5, stat 300 gives 0.25, and stat 1000
      // gives about 0.115.
      table[i] = 150f / (i + 300);
    }
    return table;
  }

  private void updateColors() {
    primaryColor = OutfitRenderer.toColor(outfit.getPrimaryColor());
    secondaryColor = OutfitRenderer.toColor(outfit.getSecondaryColor());
    skinColor = OutfitRenderer.toColor(outfit.getSkinColor());
  }

  @Override
  protected float baseSpeed() {
    if (getRole() == Roles.Role.Type.MODERATOR)
      return SPEED_TABLE[1000];
    // A speed index outside 0 to 1000 makes this lookup throw ArrayIndexOutOfBoundsException.
    return SPEED_TABLE[speedIndex];
  }

  /**
   * Nothing derived is cached from the index, so the new value takes effect on the next getSpeed
   * call.
   */
  public void setSpeedIndex(int speedIndex) {
    this.speedIndex = speedIndex;
  }

  @Override
  public Color getColor() {
    // The color depends on the role, not the outfit.
    return RoleColors.getDarkRoleColor(getRole());
  }

  public int getSpeedIndex() {
    return speedIndex;
  }

  public String getName() {
    return name;
  }

  public OutfitProtos.Outfit getOutfit() {
    return outfit;
  }

  public Color getPrimaryColor() {
    return primaryColor;
  }

  public Color getSecondaryColor() {
    return secondaryColor;
  }

  public Color getSkinColor() {
    return skinColor;
  }

  public Titles.Title.Type getVocation() {
    return vocation;
  }

  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public String label(Language lang) {
    // Returns the name as-is, without localization.
    return name;
  }

  /**
   * Refreshes the three cached colors so they match the new outfit.
   */
  public void setOutfit(OutfitProtos.Outfit outfit) {
    this.outfit = outfit;
    updateColors();
  }
}
