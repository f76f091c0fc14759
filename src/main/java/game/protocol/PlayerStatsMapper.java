package game.protocol;

/**
 * Stateless; declares no members beyond its package-private constructor.
 */
final class PlayerStatsMapper implements b.a.a.ga.b_2<ModernProtocol.PlayerStats.Entry> {
    PlayerStatsMapper() {
    }
}
