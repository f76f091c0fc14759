/*
 * Stores signal messages in the shared id cache, keyed by signal id.
 */
package app.bundle.data;

import game.data.segment.Signals;

public class SignalCache extends IdCache<Signals.Signal> {
  @Override
  int idOf(Signals.Signal signal) {
    return signal.getId();
  }
}
