package game.protocol;

/**
 * Stateless; declares no members beyond its package-private constructor.
 */
final class MapObjectMapper implements b.a.a.ga.b_2<GameMessages.MapObject.Entry> {
    MapObjectMapper() {
    }
}
