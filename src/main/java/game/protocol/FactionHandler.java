package game.protocol;

/**
 * Each call overwrites Faction.registry with the given file; always returns null.
 */
final class FactionHandler implements b.a.a.U.g.a_2 {
  @Override
  public b.a.a.Z a(b.a.a.U.g file) {
    Faction.registry = file;
    return null;
  }
}
