package app.shop.spell;

import b.a.a.U;
import b.a.a.Z;

final class SpellHolderAssigner implements U.g.a_2 {

  /**
   * Replaces SpellHolder.current on every call, null included; always returns null.
   */
  @Override
  public final Z a(U.g data) {
    SpellHolder.current = data;
    return null;
  }

}
