package app.rpc.grouptwo;

import b.a.a.U;
import b.a.a.Z;

/**
 * Each call overwrites GroupTwoFields.registry with the given file; always returns null.
 */
final class GroupTwoFieldHandler implements U.g.a_2 {
  @Override
  public Z a(U.g file) {
    GroupTwoFields.registry = file;
    return null;
  }
}
