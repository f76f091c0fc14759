package app.shop.bank;

import b.a.a.U;
import b.a.a.Z;

final class BankRegistryAssigner implements U.g.a_2 {

  /**
   * Replaces BankRegistry.registered on every call, null included; always returns null.
   */
  @Override
  public final Z a(U.g data) {
    BankRegistry.registered = data;
    return null;
  }

}
