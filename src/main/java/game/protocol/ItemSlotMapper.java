package game.protocol;

/**
 * Stateless; declares no members beyond its package-private constructor.
 */
final class ItemSlotMapper implements b.a.a.ga.b_2<ModernProtocol.ItemSlot.Entry> {
    ItemSlotMapper() {
    }
}
