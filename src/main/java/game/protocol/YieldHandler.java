package game.protocol;

/**
 * Each call overwrites Yield.registry with the given file; always returns null.
 */
final class YieldHandler implements b.a.a.U.g.a_2 {
  @Override
  public b.a.a.Z a(b.a.a.U.g file) {
    Yield.registry = file;
    return null;
  }
}
