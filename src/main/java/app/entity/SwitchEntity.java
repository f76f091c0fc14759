package app.entity;

import game.types.player.Lights;

import com.badlogic.gdx.graphics.Color;

import box2dLight.PointLight;
import box2dLight.RayHandler;

public class SwitchEntity extends PointLight {
  private final boolean locked;
  private final float maxOffset;
  private boolean pressed;
  private float offset;

  public SwitchEntity(RayHandler parent, Lights.Light item) {
    // Size passed up is radius times 64, so radius 3 gives 192.
    super(parent, 10, colorOf(item), item.getRadius() * 32 * 2, 0, 0);
    locked = item.getLocked();
    maxOffset = getDistance();
    refresh();
  }

  /**
   * Tints not listed here fall back to black.
   */
  private static Color colorOf(Lights.Light item) {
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
   * Pressing adds a fixed 10 on top of the current offset.
   */
  private void refresh() {
    setDistance(offset + (pressed ? 10 : 0));
  }

  public void setPressed(boolean pressed) {
    this.pressed = pressed;
    refresh();
  }

  /**
   * Moves 4800 per unit of delta, capped at maxOffset; retract stops at 0 and also releases the
   * press.
   */
  public void extend(float delta) {
    offset = Math.min(maxOffset, offset + delta * 4800f);
    refresh();
  }

  public void retract(float delta) {
    offset = Math.max(0, offset - delta * 4800f);
    setPressed(false);
    refresh();
  }

  public boolean isLocked() {
    return locked;
  }
}
