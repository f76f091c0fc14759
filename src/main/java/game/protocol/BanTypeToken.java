package game.protocol;

/**
 * The empty body compiles only while the interface has no abstract methods.
 */
final class BanTypeToken implements b.a.a.ga.b_2<GameMessages.Ban.BanType> {
}
