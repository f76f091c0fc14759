package app.quest.info;

import app.rpc.groupfour.GroupFourMessages;
import b.a.a.ga;

final class QuestInfoIdMapper implements ga.c_2.a_2<Integer, GroupFourMessages.IconMessage.Icon> {

  @Override
  public final GroupFourMessages.IconMessage.Icon a(Integer data) {
    // Numbers fromNumber does not know, giving null, map to UNKNOWN; null input throws
    // NullPointerException.
    final GroupFourMessages.IconMessage.Icon value = GroupFourMessages.IconMessage.Icon.fromNumber(data.intValue());
    return value == null ? GroupFourMessages.IconMessage.Icon.UNKNOWN : value;
  }

}
