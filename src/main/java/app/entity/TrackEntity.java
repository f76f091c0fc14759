package app.entity;

import c.c.a.c.progress.ProgressCounter;
import game.types.world.Geometry;

import java.util.List;

public class TrackEntity extends ProgressCounter {
  private static long counter;

  private final long order;
  private final int count;
  private final List<Geometry.Position> items;

  /**
   * Passes index times .07 to the counter, the same step getIndex divides by. order numbers tracks
   * in creation order across all instances.
   */
  public TrackEntity(int count, int index, List<Geometry.Position> items) {
    super(index * .07f);
    this.count = count;
    this.items = items;

    order = counter++;
  }

  public int getIndex() {
    return (int) (progress / .07f);
  }

  public int getCount() {
    return count;
  }

  public List<Geometry.Position> getItems() {
    return items;
  }

  public long getId() {
    return order;
  }
}
