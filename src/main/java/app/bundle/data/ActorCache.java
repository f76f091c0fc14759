/*
 * Stores actor messages in the shared id cache, keyed by each actor's own id.
 */
package app.bundle.data;

import game.data.actor.Actors;

public class ActorCache extends IdCache<Actors.Actor> {
  @Override
  int idOf(Actors.Actor actor) {
    return actor.getId();
  }
}
