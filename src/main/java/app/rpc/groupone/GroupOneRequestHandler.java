package app.rpc.groupone;

import b.a.a.U;
import b.a.a.Z;

/**
 * Each call overwrites GroupOneMessages.registry with the given file; always returns null.
 */
final class GroupOneRequestHandler implements U.g.a_2{
  @Override
  public Z a(U.g file) {
    GroupOneMessages.registry = file;
    return null;
  }
}
