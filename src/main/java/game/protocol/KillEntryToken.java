package game.protocol;

/**
 * The empty body compiles only while the interface has no abstract methods.
 */
final class KillEntryToken implements b.a.a.ga.b_2<GameMessages.Kill.KillEntry> {
}
