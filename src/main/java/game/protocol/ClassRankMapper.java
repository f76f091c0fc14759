package game.protocol;

/**
 * Stateless; declares no members beyond its package-private constructor.
 */
final class ClassRankMapper implements b.a.a.ga.b_2<ModernProtocol.ClassRank.Entry> {
    ClassRankMapper() {
    }
}
