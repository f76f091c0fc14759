package game.protocol;

/**
 * Each call overwrites Hall.registry with the given file; always returns null.
 */
final class HallHandler implements b.a.a.U.g.a_2 {
  @Override
  public b.a.a.Z a(b.a.a.U.g file) {
    Hall.registry = file;
    return null;
  }
}
