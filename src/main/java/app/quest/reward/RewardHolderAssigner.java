package app.quest.reward;

import b.a.a.U;
import b.a.a.Z;

final class RewardHolderAssigner implements U.g.a_2 {

  /**
   * Replaces RewardHolder.current on every call, null included; always returns null.
   */
  @Override
  public final Z a(U.g data) {
    RewardHolder.current = data;
    return null;
  }

}
