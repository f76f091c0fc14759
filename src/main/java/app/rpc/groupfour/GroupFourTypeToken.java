package app.rpc.groupfour;

import b.a.a.ga;

/**
 * The empty body compiles only while the interface has no abstract methods.
 */
final class GroupFourTypeToken implements ga.b_2<GroupFourMessages.Request.RequestType> {
}
