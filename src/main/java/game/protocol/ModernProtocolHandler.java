package game.protocol;

/**
 * Each call overwrites ModernProtocol.registry with the given file; always returns null.
 */
final class ModernProtocolHandler implements b.a.a.U.g.a_2 {
  @Override
  public b.a.a.Z a(b.a.a.U.g file) {
    ModernProtocol.registry = file;
    return null;
  }
}
