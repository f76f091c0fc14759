/*
 * Tracks how long an effect has run by adding up tick deltas and comparing the total with the
 * effect's duration; stacks, percent and type are read straight from the effect.
 */
package app.entity;

import game.types.effect.Effects;

public class Marker {
  private final Effects.Effect effect;
  private float elapsed;

  public Marker(Effects.Effect effect) {
    this.effect = effect;
  }

  public void tick(float delta) {
    elapsed += delta;
  }

  public int getRemaining() {
    // Truncates toward zero, so duration 5 and elapsed 2.3 report 2, and the result goes negative
    // once elapsed passes the duration.
    return (int) (effect.getDuration() - elapsed);
  }

  public Effects.Effect.Type getType() {
    return effect.getType();
  }

  public int getStacks() {
    return effect.getStacks();
  }

  public int getPercent() {
    return effect.getPercent();
  }

  public boolean isExpired() {
    return elapsed >= effect.getDuration();
  }

  public int getTypeOrdinal() {
    return effect.getType().ordinal();
  }
}
