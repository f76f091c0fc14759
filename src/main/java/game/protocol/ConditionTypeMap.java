package game.protocol;

// Value map for Protocol.Condition.Type.
final class ConditionTypeMap implements b.a.a.ga.b_2<Protocol.Condition.Type> {
}
