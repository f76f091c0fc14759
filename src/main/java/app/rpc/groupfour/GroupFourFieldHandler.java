package app.rpc.groupfour;

import b.a.a.U;
import b.a.a.Z;

/**
 * Each call overwrites GroupFourFields.registry with the given file; always returns null.
 */
final class GroupFourFieldHandler implements U.g.a_2 {
  @Override
  public Z a(U.g file) {
    GroupFourFields.registry = file;
    return null;
  }
}
