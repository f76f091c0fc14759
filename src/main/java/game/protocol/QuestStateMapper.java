package game.protocol;

/**
 * Stateless; declares no members beyond its package-private constructor.
 */
final class QuestStateMapper implements b.a.a.ga.b_2<GameMessages.QuestState.Entry> {
    QuestStateMapper() {
    }
}
