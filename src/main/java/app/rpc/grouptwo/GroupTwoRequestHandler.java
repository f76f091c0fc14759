package app.rpc.grouptwo;

import b.a.a.U;
import b.a.a.Z;

/**
 * Each call overwrites GroupTwoMessages.registry with the given file; always returns null.
 */
final class GroupTwoRequestHandler implements U.g.a_2 {
  @Override
  public Z a(U.g file) {
    GroupTwoMessages.registry = file;
    return null;
  }
}
