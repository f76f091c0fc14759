package app.bundle.data;

import game.data.lane.Lanes;

/**
 * Lanes are keyed by getId; a repeated id replaces the earlier lane.
 */
public class LaneCache extends IdCache<Lanes.Lane> {
  @Override
  int idOf(Lanes.Lane group) {
    return group.getId();
  }
}
