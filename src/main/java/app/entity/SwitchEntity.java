/*
 * A box2dLight point light, built from a light definition, whose radius moves between 0 and a
 * maximum. extend and retract change the radius by 4800 per unit of delta, blinking adds a fixed
 * 10, and the light starts at distance 0.
 */
package app.entity;

import game.types.player.Lights;

import com.badlogic.gdx.graphics.Color;

import box2dLight.PointLight;
import box2dLight.RayHandler;

public class SwitchEntity extends PointLight {
  private final boolean locked;
  private final float maxRadius;
  private boolean blink;
  private float radius;

  public SwitchEntity(RayHandler parent, Lights.Light item) {
    // Uses 10 rays at position 0,0 with a distance of radius * 32 * 2, so a light radius of 3
    // gives 192.
    super(parent, 10, colorOf(item), item.getRadius() * 32 * 2, 0, 0);
    locked = item.getLocked();
    // Captured before refresh, which then resets the distance to the current radius of 0.
    maxRadius = getDistance();
    refresh();
  }

  private static Color colorOf(Lights.Light item) {
    // Any tint not listed falls back to black.
    switch (item.getTint()) {
      case WHITE:
        return Color.WHITE;
      case YELLOW:
        return Color.YELLOW;
      case RED:
        return Color.RED;
      case GREEN:
        return Color.GREEN;
      case BLUE:
        return Color.BLUE;
      case PINK:
        return Color.PINK;
      case PURPLE:
        return Color.PURPLE;
      case GRAY:
        return Color.LIGHT_GRAY;
      default:
        return Color.BLACK;
    }
  }

  /**
   * Blinking adds a fixed 10 on top of the current radius.
   */
  private void refresh() {
    setDistance(radius + (blink ? 10 : 0));
  }

  public void setBlink(boolean blink) {
    this.blink = blink;
    refresh();
  }

  /**
   * Moves 4800 per unit of delta, capped at maxRadius; retract stops at 0 and also ends the
   * blink.
   */
  public void extend(float delta) {
    // Starting from 0 with delta 0.016, the radius becomes 76.8, or maxRadius if that is smaller.
    radius = Math.min(maxRadius, radius + delta * 4800f);
    refresh();
  }

  public void retract(float delta) {
    // A delta of 0.01 removes 48 from the radius.
    radius = Math.max(0, radius - delta * 4800f);
    setBlink(false);
    refresh();
  }

  public boolean isLocked() {
    return locked;
  }
}
