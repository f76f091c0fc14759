package app.shop.outfit;

import b.a.a.U;
import b.a.a.Z;

final class OutfitStoreAssigner implements U.g.a_2 {

  /**
   * Replaces OutfitStore.current on every call, null included; always returns null.
   */
  @Override
  public final Z a(U.g data) {
    OutfitStore.current = data;
    return null;
  }

}
