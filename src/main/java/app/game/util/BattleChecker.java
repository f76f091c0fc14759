/*
 * Reports whether the event markers include a BATTLE or PVP_BATTLE entry.
 */
package app.game.util;

import app.entity.Marker;
import game.types.effect.Effects.Effect.Type;

import java.util.Map;

public class BattleChecker {
  public static boolean hasBattle(Map<Type, Marker> eventMarkers) {
    return eventMarkers.containsKey(Type.BATTLE) || eventMarkers.containsKey(Type.PVP_BATTLE);
  }
}
