package app.rpc.groupfour;

import b.a.a.U;
import b.a.a.Z;

/**
 * Each call overwrites GroupFourMessages.registry with the given file; always returns null.
 */
final class GroupFourRequestHandler implements U.g.a_2 {
  @Override
  public Z a(U.g file) {
    GroupFourMessages.registry = file;
    return null;
  }
}
