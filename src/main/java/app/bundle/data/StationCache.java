/*
 * Stores station messages in the shared id cache, keyed by station id.
 */
package app.bundle.data;

import game.data.station.Stations;

public class StationCache extends IdCache<Stations.Station> {
  @Override
  int idOf(Stations.Station station) {
    return station.getId();
  }
}
