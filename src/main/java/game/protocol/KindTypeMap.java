package game.protocol;

// Value map for GameData.Kind.Type.
final class KindTypeMap implements b.a.a.ga.b_2<GameData.Kind.Type> {
}
