package app.bundle.data;

import game.data.lane.Lanes;

import java.util.Collection;

/**
 * Lanes are keyed by getId; a repeated id replaces the earlier lane.
 */
public class LaneCache extends IdCache<Lanes.Lane> {
  /**
   * Live view of the cached lanes in no set order; it reflects later adds.
   */
  public Collection<Lanes.Lane> values() {
    return items.values();
  }

  @Override
  int idOf(Lanes.Lane group) {
    return group.getId();
  }
}
