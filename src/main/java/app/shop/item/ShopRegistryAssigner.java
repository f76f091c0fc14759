package app.shop.item;

import b.a.a.U;
import b.a.a.Z;

final class ShopRegistryAssigner implements U.g.a_2 {

  /**
   * Replaces ShopRegistry.registered on every call, null included; always returns null.
   */
  @Override
  public final Z a(U.g data) {
    ShopRegistry.registered = data;
    return null;
  }

}
