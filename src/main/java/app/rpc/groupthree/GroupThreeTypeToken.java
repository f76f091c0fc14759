package app.rpc.groupthree;

import b.a.a.ga;

/**
 * The empty body compiles only while the interface has no abstract methods.
 */
final class GroupThreeTypeToken implements ga.b_2<GroupThreeMessages.Request.RequestType> {
}
