package app.quest.info;

import b.a.a.U;
import b.a.a.Z;

final class QuestInfoAssigner implements U.g.a_2 {

  /**
   * Replaces QuestInfo.current on every call, null included; always returns null.
   */
  @Override
  public final Z a(U.g data) {
    QuestInfo.current = data;
    return null;
  }

}
