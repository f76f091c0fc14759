package game.protocol;

/**
 * Each call overwrites Outbound.registry with the given file; always returns null.
 */
final class OutboundHandler implements b.a.a.U.g.a_2 {
  @Override
  public b.a.a.Z a(b.a.a.U.g file) {
    Outbound.registry = file;
    return null;
  }
}
