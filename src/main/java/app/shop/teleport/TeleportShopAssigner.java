package app.shop.teleport;

import b.a.a.U;
import b.a.a.Z;

final class TeleportShopAssigner implements U.g.a_2 {

  /**
   * Replaces TeleportShop.current on every call, null included; always returns null.
   */
  @Override
  public final Z a(U.g data) {
    TeleportShop.current = data;
    return null;
  }

}
