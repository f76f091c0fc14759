package game.protocol;

/**
 * Each call overwrites GameMessages.registry with the given file; always returns null.
 */
final class GameMessagesHandler implements b.a.a.U.g.a_2 {
  @Override
  public b.a.a.Z a(b.a.a.U.g file) {
    GameMessages.registry = file;
    return null;
  }
}
