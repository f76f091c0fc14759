package game.protocol;

/**
 * Each call overwrites Trade.registry with the given file; always returns null.
 */
final class TradeHandler implements b.a.a.U.g.a_2 {
  @Override
  public b.a.a.Z a(b.a.a.U.g file) {
    Trade.registry = file;
    return null;
  }
}
