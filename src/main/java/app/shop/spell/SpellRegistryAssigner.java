package app.shop.spell;

import b.a.a.U;
import b.a.a.Z;

final class SpellRegistryAssigner implements U.g.a_2 {

  /**
   * Replaces SpellRegistry.current on every call, null included; always returns null.
   */
  @Override
  public final Z a(U.g data) {
    SpellRegistry.current = data;
    return null;
  }

}
