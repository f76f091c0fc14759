package app.requirement;

import b.a.a.ga;

/**
 * Empty body compiles only because ga.b_2 leaves no abstract method to implement.
 */
final class QuestArgumentsMap implements ga.b_2<Requirement.Condition.QuestCondition.Arguments> {

}
