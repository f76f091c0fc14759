package app.entity;

import c.c.a.c.progress.ProgressCounter;
import game.types.world.Geometry;

import java.util.List;

public class TrackEntity extends ProgressCounter {
  private static long counter;

  private final long order;
  private final int spriteId;
  private final List<Geometry.Position> positions;

  /**
   * Passes frameCount times .07 to the counter, the same step getIndex divides by. order numbers tracks
   * in creation order across all instances.
   */
  public TrackEntity(int spriteId, int frameCount, List<Geometry.Position> positions) {
    super(frameCount * .07f);
    this.spriteId = spriteId;
    this.positions = positions;

    order = counter++;
  }

  public int getIndex() {
    return (int) (progress / .07f);
  }

  public int getSpriteId() {
    return spriteId;
  }

  public List<Geometry.Position> getPositions() {
    return positions;
  }

  public long getId() {
    return order;
  }
}
