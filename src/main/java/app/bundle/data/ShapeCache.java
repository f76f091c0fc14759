/*
 * Caches shape messages by id and exposes all cached shapes at once.
 */
package app.bundle.data;

import game.data.shape.Shapes;

import java.util.Collection;

public class ShapeCache extends IdCache<Shapes.Shape> {
  /**
   * Returns the map's backed view, in no set order, so it reflects later adds.
   */
  public Collection<Shapes.Shape> values() {
    return items.values();
  }

  @Override
  int idOf(Shapes.Shape shape) {
    return shape.getId();
  }
}
