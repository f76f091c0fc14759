/*
 * Maps positions to tile builders. Each point of each area in a segment gets a builder carrying
 * that area's appearance and label. Lookups for any other position create a default builder on
 * demand and keep it.
 */
package app.entity;

import game.data.segment.Segments;
import game.types.world.Appearances;
import game.types.world.Geometry;

import java.util.HashMap;
import java.util.Map;

public class SegmentIndex {

  private final Map<Geometry.Position, Builder> builders;

  public SegmentIndex(Segments.Segment data) {
    this.builders = new HashMap<>();
    for (Segments.Area area : data.getAreasList()) {
      for (Geometry.Position point : area.getPointsList()) {
        Builder builder = Builder.create();
        builder.setPosition(point);
        builder.setAppearance(area.getAppearance());
        builder.setLabel(area.getLabel());

        // A point listed in more than one area keeps the builder from the later area.
        builders.put(point, builder);
      }
    }
  }

  public Builder builderFor(Geometry.Position position) {
    // Protobuf messages compare by value, so any Position with the same fields finds the entry.
    Builder builder = this.builders.get(position);
    if (builder != null) return builder;

    // Positions not covered by the segment get a default appearance by layer.
    int spriteId = position.getFloor() == 0 ? 0 : 102;

    // Default builders keep the default label; the sprite is 0 on floor 0 and 102 on any other
    // floor.
    builder = Builder.create();
    builder.setPosition(position);

    Appearances.Appearance.Builder appearance = Appearances.Appearance.newBuilder();
    appearance.setSpriteId(spriteId);

    builder.setAppearance(appearance);
    // Stored so that later lookups of the same position return this same instance.
    builders.put(position, builder);
    return builder;
  }
}
