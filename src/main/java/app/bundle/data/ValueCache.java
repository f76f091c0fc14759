package app.bundle.data;

import game.data.value.Values;

import java.util.Collection;

public class ValueCache extends IdCache<Values.Value> {
  /**
   * Live view of the cached values in no set order; it reflects later adds.
   */
  public Collection<Values.Value> values() {
    return items.values();
  }

  @Override
  int idOf(Values.Value node) {
    return node.getId();
  }
}
