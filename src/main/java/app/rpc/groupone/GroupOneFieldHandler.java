package app.rpc.groupone;

import b.a.a.U;
import b.a.a.Z;

/**
 * Each call overwrites GroupOneFields.registry with the given file; always returns null.
 */
final class GroupOneFieldHandler implements U.g.a_2 {
  @Override
  public Z a(U.g file) {
    GroupOneFields.registry = file;
    return null;
  }
}
