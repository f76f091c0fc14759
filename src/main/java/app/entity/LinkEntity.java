/*
 * Animates a map icon at a position over a progress span of 1.12. getIndex turns progress into a
 * frame number in steps of 0.07, and each instance gets an increasing id from a class-wide
 * counter.
 */
package app.entity;

import c.c.a.c.progress.ProgressCounter;
import app.game.util.MapIcons;
import game.types.world.Geometry;

public class LinkEntity extends ProgressCounter {
  private static long counter;

  private final long order;
  private final MapIcons.IconType icon;
  private final Geometry.Position position;
  private final float offset;

  public LinkEntity(MapIcons.IconType icon, Geometry.Position position) {
    // The offset defaults to 0.
    this(icon, position, 0);
  }

  public LinkEntity(MapIcons.IconType icon, Geometry.Position position, float offset) {
    super(1.12f);
    this.icon = icon;
    this.position = position;
    this.offset = offset;

    order = counter++;
  }

  public int getIndex() {
    // Truncates progress divided by the 0.07 step, so a progress of 0.15 gives frame 2.
    return (int) (progress / .07f);
  }

  public MapIcons.IconType getIcon() {
    return icon;
  }

  public float getOffset() {
    return offset;
  }

  public Geometry.Position getPosition() {
    return position;
  }

  public long getId() {
    return order;
  }
}
