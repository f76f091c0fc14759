package game.protocol;

/**
 * Stateless; declares no members beyond its package-private constructor.
 */
final class SkillMapper implements b.a.a.ga.b_2<GameMessages.Skill.Entry> {
    SkillMapper() {
    }
}
