package app.entity;

import game.data.segment.Segments;
import game.types.world.Appearances;
import game.types.world.Geometry;

import java.util.HashMap;
import java.util.Map;

public class SegmentIndex {

  private final Map<Geometry.Position, Builder> builders;

  /**
   * Every point of every area gets its own builder; a point listed in two areas keeps the later
   * area's settings.
   */
  public SegmentIndex(Segments.Segment data) {
    this.builders = new HashMap<>();
    for (Segments.Area group : data.getAreasList()) {
      for (Geometry.Position entry : group.getPointsList()) {
        Builder builder = Builder.create();
        builder.setPosition(entry);
        builder.setAppearance(group.getAppearance());
        builder.setLabel(group.getLabel());

        builders.put(entry, builder);
      }
    }
  }

  public Builder builderFor(Geometry.Position position) {
    Builder builder = this.builders.get(position);
    if (builder != null) return builder;

    // Positions not covered by the segment get a default appearance by layer.
    int index = position.getFloor() == 0 ? 0 : 102;

    builder = Builder.create();
    builder.setPosition(position);

    Appearances.Appearance.Builder appearance = Appearances.Appearance.newBuilder();
    appearance.setSpriteId(index);

    builder.setAppearance(appearance);
    // Caching the default means repeated calls for one position return the same builder.
    builders.put(position, builder);
    return builder;
  }
}
