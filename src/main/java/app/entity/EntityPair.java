/*
 * Pairs a movable entity with a tile builder; both are set once in the constructor and only read
 * afterwards.
 */
package app.entity;

public class EntityPair {
  private MovableEntity entity;
  private Builder tile;

  public EntityPair(MovableEntity entity, Builder tile) {
    this.entity = entity;
    this.tile = tile;
  }

  public MovableEntity getEntity() {
    return entity;
  }

  public Builder getTile() {
    return tile;
  }
}
