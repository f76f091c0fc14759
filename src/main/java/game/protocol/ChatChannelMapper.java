package game.protocol;

/**
 * Stateless; declares no members beyond its package-private constructor.
 */
final class ChatChannelMapper implements b.a.a.ga.b_2<ClientContext.ChatChannel.Entry> {
    ChatChannelMapper() {
    }
}
