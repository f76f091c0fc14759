package game.protocol;

/**
 * Stateless; declares no members beyond its package-private constructor.
 */
final class DungeonMapper implements b.a.a.ga.b_2<GameMessages.Dungeon.Entry> {
    DungeonMapper() {
    }
}
