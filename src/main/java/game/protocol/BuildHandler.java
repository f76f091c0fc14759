package game.protocol;

/**
 * Each call overwrites Build.registry with the given file; always returns null.
 */
final class BuildHandler implements b.a.a.U.g.a_2 {
  @Override
  public b.a.a.Z a(b.a.a.U.g file) {
    Build.registry = file;
    return null;
  }
}
