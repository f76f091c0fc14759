package app.bundle.data;

import app.data.client.quest.model.QuestDefinition;

import java.util.Collection;

/**
 * Lanes are keyed by getId; a repeated id replaces the earlier lane.
 */
public class LaneCache extends IdCache<QuestDefinition> {
  /**
   * Live view of the cached lanes in no set order; it reflects later adds.
   */
  public Collection<QuestDefinition> values() {
    return items.values();
  }

  @Override
  int idOf(QuestDefinition group) {
    return group.getId();
  }
}
