/*
 * Stores sprite messages in the shared id cache, keyed by sprite id.
 */
package app.bundle.data;

import game.data.actor.Sprites;

public class SpriteCache extends IdCache<Sprites.Sprite> {
  @Override
  int idOf(Sprites.Sprite sprite) {
    return sprite.getId();
  }
}
