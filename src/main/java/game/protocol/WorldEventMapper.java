package game.protocol;

/**
 * Stateless; declares no members beyond its package-private constructor.
 */
final class WorldEventMapper implements b.a.a.ga.b_2<GameMessages.WorldEvent.Entry> {
    WorldEventMapper() {
    }
}
