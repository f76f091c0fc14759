/*
 * Stores track messages in the shared id cache, keyed by track id.
 */
package app.bundle.data;

import game.data.node.Tracks;

public class TrackCache extends IdCache<Tracks.Track> {
  @Override
  int idOf(Tracks.Track track) {
    return track.getId();
  }
}
