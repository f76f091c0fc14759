package game.protocol;

/**
 * Stateless; declares no members beyond its package-private constructor.
 */
final class AchievementMapper implements b.a.a.ga.b_2<GameMessages.Achievement.Entry> {
    AchievementMapper() {
    }
}
