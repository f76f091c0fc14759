package app.rpc.groupfive;

import b.a.a.U;
import b.a.a.Z;

/**
 * Each call overwrites GroupFiveMessages.registry with the given file; always returns null.
 */
final class GroupFiveRequestHandler implements U.g.a_2 {
  @Override
  public Z a(U.g file) {
    GroupFiveMessages.registry = file;
    return null;
  }
}
