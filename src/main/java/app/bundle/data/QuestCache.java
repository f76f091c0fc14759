/*
 * Holds the QuestDefinition records that QuestLoader decodes from the quests data file, and lists
 * them all through values in no set order.
 */
package app.bundle.data;

import app.data.client.quest.model.QuestDefinition;

import java.util.Collection;

/**
 * Quests are keyed by getId; a repeated id replaces the earlier quest.
 */
public class QuestCache extends IdCache<QuestDefinition> {
  /**
   * Live view of the cached quests in no set order; it reflects later adds.
   */
  public Collection<QuestDefinition> values() {
    return items.values();
  }

  @Override
  int idOf(QuestDefinition quest) {
    return quest.getId();
  }
}
