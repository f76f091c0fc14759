/*
 * Records whether an entity is entering or leaving by storing a GateEntity with side IN or OUT in
 * a presence map keyed by entity id. markOut uses the level state's own presence map, while markIn
 * takes any map. An entry already on the requested side is left untouched.
 */
package app.game.util;

import app.session2.LevelState;
import app.entity.GateEntity;
import app.entity.GateEntity.Side;
import app.entity.MovableEntity;

import java.util.Map;

public class PresenceUpdater {
  public static void markOutByPlayerId(long playerId, LevelState state) {
    // An id the client does not hold has nothing to fade out.
    MovableEntity entity = state.getEntities().get(playerId);
    if (entity != null) markOut(entity, state);
  }

  public static void markOut(MovableEntity entity, LevelState state) {
    setPresenceState(entity, state.getPresence(), Side.OUT);
  }

  public static void markIn(MovableEntity entity, Map<Long, GateEntity> presenceStates) {
    setPresenceState(entity, presenceStates, Side.IN);
  }

  private static void setPresenceState(MovableEntity entity, Map<Long, GateEntity> presenceStates, Side side) {
    long entityId = entity.getId();
    GateEntity presenceState = presenceStates.get(entity.getId());
    // The first mark for an id creates a fresh entry with only its side set.
    if (presenceState == null) {
      presenceStates.put(entityId, new GateEntity(side));
    } else if (presenceState.getSide() != side) {
      // A side change replaces the entry but carries over the previous entry's gap.
      GateEntity updatedPresenceState = new GateEntity(side);
      updatedPresenceState.setGap(presenceState.gap());
      presenceStates.put(entityId, updatedPresenceState);
    }
  }
}
