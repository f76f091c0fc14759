package app.shop.bank;

import b.a.a.U;
import b.a.a.Z;

final class BankHolderAssigner implements U.g.a_2 {

  /**
   * Replaces BankHolder.current on every call, null included; always returns null.
   */
  @Override
  public final Z a(U.g data) {
    BankHolder.current = data;
    return null;
  }

}
