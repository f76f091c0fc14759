package game.protocol;

/**
 * Stateless; declares no members beyond its package-private constructor.
 */
final class RegionMapper implements b.a.a.ga.b_2<ClientContext.Region.Entry> {
    RegionMapper() {
    }
}
