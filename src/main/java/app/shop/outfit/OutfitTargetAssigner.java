package app.shop.outfit;

import b.a.a.U;
import b.a.a.Z;

final class OutfitTargetAssigner implements U.g.a_2 {

  /**
   * Replaces OutfitTarget.current on every call, null included; always returns null.
   */
  @Override
  public final Z a(U.g data) {
    OutfitTarget.current = data;
    return null;
  }

}
