package game.protocol;

// Value map for GameData.Group.Type.
final class GroupTypeMap implements b.a.a.ga.b_2<GameData.Group.Type> {
}
