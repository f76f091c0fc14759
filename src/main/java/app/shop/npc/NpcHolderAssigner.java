package app.shop.npc;

import b.a.a.U;
import b.a.a.Z;

final class NpcHolderAssigner implements U.g.a_2 {

  /**
   * Replaces NpcHolder.current on every call, null included; always returns null.
   */
  @Override
  public final Z a(U.g data) {
    NpcHolder.current = data;
    return null;
  }

}
