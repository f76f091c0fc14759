package game.protocol;

/**
 * Each call overwrites Callbacks.registry with the given file; always returns null.
 */
final class CallbacksHandler implements b.a.a.U.g.a_2 {
  @Override
  public b.a.a.Z a(b.a.a.U.g file) {
    Callbacks.registry = file;
    return null;
  }
}
