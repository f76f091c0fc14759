package game.protocol;

// Value map for Protocol.Category.Type.
final class CategoryTypeMap implements b.a.a.ga.b_2<Protocol.Category.Type> {
}
