package app.rpc.groupone;

import b.a.a.ga;

/**
 * The empty body compiles only while the interface has no abstract methods.
 */
final class GroupOneTypeToken implements ga.b_2<GroupOneMessages.Request.RequestType> {
}
