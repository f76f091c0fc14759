package app.shop.outfit;

import b.a.a.U;
import b.a.a.Z;

final class OutfitHolderAssigner implements U.g.a_2 {

  /**
   * Replaces OutfitHolder.current on every call, null included; always returns null.
   */
  @Override
  public final Z a(U.g data) {
    OutfitHolder.current = data;
    return null;
  }

}
