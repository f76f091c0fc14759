package app.entity;

/**
 * Pairs a moving entity with a Builder; neither reference changes after construction.
 */
public class EntityPair {
  private MovableEntity first;
  private Builder second;

  public EntityPair(MovableEntity first, Builder second) {
    this.first = first;
    this.second = second;
  }

  public MovableEntity getFirst() {
    return first;
  }

  public Builder getSecond() {
    return second;
  }
}
