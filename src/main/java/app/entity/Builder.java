/*
 * Holds a map tile's position, appearance and label, each starting as its protobuf default
 * instance, with setters that return this so calls can be chained; two builders are equal when all
 * three values are equal.
 */
package app.entity;

import game.data.content.Labels;
import game.types.world.Appearances;
import game.types.world.Geometry;

public class Builder {
  private Geometry.Position position = Geometry.Position.getDefaultInstance();
  private Appearances.Appearance appearance = Appearances.Appearance.getDefaultInstance();
  private Labels.Label label = Labels.Label.getDefaultInstance();

  /**
   * Instances come only from create.
   */
  private Builder() {
  }

  public static Builder create() {
    return new Builder();
  }

  public Labels.Label getLabel() {
    return label;
  }

  public Appearances.Appearance getAppearance() {
    return appearance;
  }

  @Override
  public boolean equals(Object o) {
    // The instanceof check also rejects null.
    if (!(o instanceof Builder)) return false;

    Builder other = (Builder) o;
    return other.position.equals(position) &&
      other.appearance.equals(appearance) &&
      other.label.equals(label);
  }

  public Builder setPosition(Geometry.Position position) {
    this.position = position;
    return this;
  }

  public Builder setAppearance(Appearances.Appearance.Builder appearance) {
    // Builds the protobuf builder right away, so later changes to that builder do not reach this
    // tile.
    setAppearance(appearance.build());
    return this;
  }

  public Builder setAppearance(Appearances.Appearance appearance) {
    this.appearance = appearance;
    return this;
  }

  public Builder setLabel(Labels.Label label) {
    this.label = label;
    return this;
  }
}
