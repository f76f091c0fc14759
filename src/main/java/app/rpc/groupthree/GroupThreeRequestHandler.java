package app.rpc.groupthree;

import b.a.a.U;
import b.a.a.Z;

/**
 * Each call overwrites GroupThreeMessages.registry with the given file; always returns null.
 */
final class GroupThreeRequestHandler implements U.g.a_2 {
  @Override
  public Z a(U.g file) {
    GroupThreeMessages.registry = file;
    return null;
  }
}
