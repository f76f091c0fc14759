package app.quest;

import b.a.a.U;
import b.a.a.Z;

final class QuestAssigner implements U.g.a_2 {

  /**
   * Replaces Quest.current on every call, null included; always returns null.
   */
  @Override
  public final Z a(U.g data) {
    Quest.current = data;
    return null;
  }

}
