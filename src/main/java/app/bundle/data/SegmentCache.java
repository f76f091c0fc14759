/*
 * Holds segments by id and, beside them, one SegmentIndex per id, built on first request from the
 * segment that get returns.
 */
package app.bundle.data;

import app.entity.SegmentIndex;
import game.data.segment.Segments;

import java.util.HashMap;
import java.util.Map;

public class SegmentCache extends IdCache<Segments.Segment> {
  /**
   * Filled only by indexFor, and entries are never removed.
   */
  private final Map<Integer, SegmentIndex> indexes = new HashMap<>();

  /**
   * Builds the segment index once per id and reuses it; a later add for that id does not rebuild
   * it.
   */
  public SegmentIndex indexFor(int id) {
    SegmentIndex index = indexes.get(id);
    if (index != null) return index;

    Segments.Segment segment = get(id);
    index = new SegmentIndex(segment);
    indexes.put(id, index);
    return index;
  }

  @Override
  int idOf(Segments.Segment segment) {
    return segment.getId();
  }
}
