/*
 * Caches train messages by id and exposes all cached trains at once.
 */
package app.bundle.data;

import game.data.train.Trains;

import java.util.Collection;

public class TrainCache extends IdCache<Trains.Train> {
  /**
   * Returns the map's backed view, in no set order, so it reflects later adds.
   */
  public Collection<Trains.Train> values() {
    return items.values();
  }

  @Override
  int idOf(Trains.Train train) {
    return train.getId();
  }
}
