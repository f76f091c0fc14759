package game.protocol;

// Value map for Protocol.Classification.Type.
final class ClassificationTypeMap implements b.a.a.ga.b_2<Protocol.Classification.Type> {
}
