package game.protocol;

/**
 * Stateless; declares no members beyond its package-private constructor.
 */
final class GuildRoleMapper implements b.a.a.ga.b_2<ClientContext.GuildRole.Entry> {
    GuildRoleMapper() {
    }
}
