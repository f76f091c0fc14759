package game.protocol;

/**
 * Stateless; declares no members beyond its package-private constructor.
 */
final class InventoryMapper implements b.a.a.ga.b_2<ModernProtocol.Inventory.Item> {
    InventoryMapper() {
    }
}
