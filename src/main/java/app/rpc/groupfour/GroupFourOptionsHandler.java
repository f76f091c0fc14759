package app.rpc.groupfour;

import b.a.a.U;
import b.a.a.Z;

/**
 * Each call overwrites GroupFourOptions.registry with the given file; always returns null.
 */
final class GroupFourOptionsHandler implements U.g.a_2 {
  @Override
  public Z a(U.g file) {
    GroupFourOptions.registry = file;
    return null;
  }
}
