/*
 * Animates something travelling between two grid positions. Its progress target grows with the
 * longer axis distance, getDx and getDy scale the full pixel offset by progress over target, and
 * each arc holds a track entity plus an id from a class-wide counter.
 */
package app.entity;

import c.c.a.c.progress.ProgressCounter;
import game.types.world.Geometry;

public class ArcEntity extends ProgressCounter {
  private static long counter;

  private final int spriteId;
  private final Geometry.Position from;
  private final Geometry.Position to;
  private final TrackEntity explosion;
  private final long id;

  private float angle;

  public ArcEntity(int spriteId, Geometry.Position from, Geometry.Position to,
                   TrackEntity explosion) {
    // The target is 0.05 per tile along the longer axis: from (0,0) to (3,-8) gives max(3,8) *
    // 0.05 = 0.4.
    super(lengthOf(from, to));
    this.spriteId = spriteId;
    this.from = from;
    this.to = to;
    this.explosion = explosion;
    // Offsets the travel angle by -45 degrees, so moving straight toward +x (angle 0) stores -45.
    angle = angleOf() - 45;
    // Ids increase by one per construction across all arcs, starting at 0.
    id = counter++;
  }

  private static float lengthOf(Geometry.Position from, Geometry.Position to) {
    return Math.max(
      (float) Math.abs(to.getX() - from.getX()),
      (float) Math.abs(to.getY() - from.getY())) * .05f;
  }

  private float angleOf() {
    // The y difference is taken as from minus to, so moving from (0,1) to (0,0) gives an angle of
    // 90 degrees.
    return (float) (Math.atan2(
      from.getY() - to.getY(),
      to.getX() - from.getX()) * 180 / Math.PI);
  }

  public float getAngle() {
    return angle;
  }

  public float getDx() {
    // Uses 32 pixels per tile, scaled linearly by progress over target; halfway through a 2-tile
    // move along x this gives 32.
    float dx = (to.getX() - from.getX()) * 32;
    return (progress / target) * dx;
  }

  public float getDy() {
    float dy = (to.getY() - from.getY()) * 32;
    return (progress / target) * dy;
  }

  public TrackEntity getExplosion() {
    return explosion;
  }

  public int getSpriteId() {
    return spriteId;
  }

  public Geometry.Position getFrom() {
    return from;
  }

  public long getId() {
    return id;
  }
}
