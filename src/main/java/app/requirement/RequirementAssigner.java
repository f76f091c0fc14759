package app.requirement;

import b.a.a.U;
import b.a.a.Z;

final class RequirementAssigner implements U.g.a_2 {

  /**
   * Replaces Requirement.current on every call, null included; always returns null.
   */
  @Override
  public final Z a(U.g data) {
    Requirement.current = data;
    return null;
  }

}
