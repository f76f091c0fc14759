package app.rpc.grouptwo;

import b.a.a.ga;

/**
 * The empty body compiles only while the interface has no abstract methods.
 */
final class GroupTwoTypeToken implements ga.b_2<GroupTwoMessages.Request.RequestType> {
}
