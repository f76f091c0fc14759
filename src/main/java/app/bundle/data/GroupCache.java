/*
 * Caches group messages by id and also memoizes, per group id, a hash set of that group's members
 * for fast membership checks.
 */
package app.bundle.data;

import game.data.content.Groups;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GroupCache extends IdCache<Groups.Group> {
  private final Map<Integer, Set<Groups.Group.Member>> memberSets = new HashMap<>();

  /**
   * Builds the set from the group's member list on first request and reuses it afterwards; an id
   * with no added group makes get return null, so the member-list call throws.
   */
  public Set<Groups.Group.Member> membersOf(int id) {
    Set<Groups.Group.Member> members = memberSets.get(id);
    if (members != null) return members;

    Groups.Group group = get(id);
    members = new HashSet<>(group.getMembersList());
    memberSets.put(id, members);
    return members;
  }

  @Override
  int idOf(Groups.Group group) {
    return group.getId();
  }
}
