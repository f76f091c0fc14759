package game.protocol;

/**
 * Each call overwrites FilterMessages.registry with the given file; always returns null.
 */
final class FilterMessagesHandler implements b.a.a.U.g.a_2 {
  @Override
  public b.a.a.Z a(b.a.a.U.g file) {
    FilterMessages.registry = file;
    return null;
  }
}
