package game.protocol;

// Value map for Protocol.Variant.Type.
final class VariantTypeMap implements b.a.a.ga.b_2<Protocol.Variant.Type> {
}
