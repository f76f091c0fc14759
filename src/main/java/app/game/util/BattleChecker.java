package app.game.util;

import app.entity.Marker;
import app.game.protocol.rpc.events.GroupOneEvent.Entry.EventType;

import java.util.Map;

public class BattleChecker {
  /**
   * True when either a regular or a PvP battle marker is present.
   */
  public static boolean hasBattle(Map<EventType, Marker> eventMarkers) {
    return eventMarkers.containsKey(EventType.BATTLE) || eventMarkers.containsKey(EventType.PVP_BATTLE);
  }
}
