package app.session2;

import app.bundle.ResourceBundle;
import app.bundle.data.SegmentCache;
import app.bundle.data.SignalCache;
import app.entity.ArcEntity;
import app.entity.GateEntity;
import app.entity.LabelEntity;
import app.entity.LinkEntity;
import app.entity.Marker;
import app.entity.MovableEntity;
import app.entity.PathEntity;
import app.entity.ScaleEntity;
import app.entity.StaticEntity;
import app.entity.TextEntity;
import app.entity.TrackEntity;
import c.c.a.c.message.EmptyMessage;
import c.c.a.c.message.HealMessage;
import c.c.a.c.message.QuestMessage;
import c.c.a.c.message.ResourceMessage;
import c.c.a.c.message.StackableMessage;
import app.game.util.PresenceUpdater;
import app.game.util.MultiMapUtils;
import game.types.world.Geometry.Heading.Direction;
import game.types.world.Geometry.Position;
import game.types.effect.Effects;
import c.c.movement.MovementUtil;
import c.c.movement.WalkQueue;
import c.c.movement.Walker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Advances the time-limited parts of a LevelState by a frame delta. Each method ticks entries
 * first and removes expired ones only after the loop, because removing while iterating throws
 * ConcurrentModificationException.
 */
public class LevelUpdater {
    private final LevelState level;
    private final ResourceBundle config;
    private final WalkQueue collider;

    public LevelUpdater(LevelState level, ResourceBundle config) {
        this.level = level;
        this.config = config;
        // The WalkQueue is bound to the player present at construction; a later setPlayer on the
        // level does not reach it.
        collider = new WalkQueue(level.getPlayer());
    }

    /**
     * Counts every scale down by delta and drops those at zero or below. For example, with delta
     * 0.2, a scale of 0.5 becomes 0.3, while 0.1 becomes -0.1 and is removed. Replacing a value
     * under an existing key is allowed during keySet iteration, but removal is not, hence
     * toRemove.
     */
    public void decayScales(float delta) {
        List<Integer> toRemove = new ArrayList<>();
        Map<Integer, Float> scales = level.getScales();
        for (Integer id : level.getScales().keySet()) {
            float updated = scales.get(id) - delta;
            if (updated > 0) {
                scales.put(id, updated);
            } else {
                toRemove.add(id);
            }
        }
        for (Integer id : toRemove) {
            scales.remove(id);
        }
    }

    public void triggerEntities() {
        Position checkpointPos = level.getCheckpointPos();
        for (MovableEntity entity : level.getEntities().values()) {
            if (MovementUtil.isFarAway(checkpointPos, entity.getPosition())) {
                PresenceUpdater.markOut(entity, level);
            }
        }
    }

    /**
     * An expired shadow hands its segment to moves, and an expired move then hands its handle to
     * portals. A segment added here is first ticked by the next updateMoves call.
     */
    public void updateShadows(float delta) {
        List<PathEntity> toRemove = new ArrayList<>();
        for (PathEntity shadow : level.getShadows()) {
            shadow.tick(delta);
            if (shadow.isExpired()) {
                toRemove.add(shadow);
                level.getMoves().add(shadow.getSegment());
            }
        }
        level.getShadows().removeAll(toRemove);
    }

    public void updateProjectiles(float delta) {
        List<Long> toRemove = new ArrayList<>();
        List<Long> toRemoveNPCs = new ArrayList<>();
        for (Map.Entry<Long, GateEntity> entry : level.getProjectiles().entrySet()) {
            GateEntity projectile = entry.getValue();
            projectile.tick(delta);
            if (projectile.isExpired()) {
                toRemove.add(entry.getKey());
                // Only projectiles on the OUT side also remove the entity stored under the same
                // key; other projectiles leave entities untouched.
                if (projectile.getSide() == GateEntity.Side.OUT) {
                    toRemoveNPCs.add(entry.getKey());
                }
            }
        }
        for (Long key : toRemove) {
            level.getProjectiles().remove(key);
        }
        for (Long key : toRemoveNPCs) {
            level.getEntities().remove(key);
        }
    }

    public void tickEntityTimers(float delta) {
        for (MovableEntity entity : level.getEntities().values()) {
            List<Effects.Effect.Type> toRemove = new ArrayList<>();
            Map<Effects.Effect.Type, Marker> markers = entity.getMarkers();
            for (Marker marker : markers.values()) {
                marker.tick(delta);
                if (marker.isExpired()) {
                    // Removal goes by marker.getCell(), so a marker is dropped only if it is
                    // stored under its own cell.
                    toRemove.add(marker.getCell());
                }
            }
            for (Effects.Effect.Type key : toRemove) {
                markers.remove(key);
            }
        }
    }

    public void updatePathEvents(float delta) {
        List<StackableMessage> toRemove = new ArrayList<>();
        for (StackableMessage message : level.getPathEvents()) {
            message.tick(delta);
            if (message.isExpired()) {
                toRemove.add(message);
            }
        }
        level.getPathEvents().removeAll(toRemove);
    }

    public void updateFollowTarget(float delta) {
        ScaleEntity primaryShape = level.getPrimaryShape();
        if (primaryShape != null) {
            primaryShape.tick(delta);
            if (primaryShape.isExpired()) {
                level.setPrimaryShape(null);
            }
        }
        ScaleEntity secondaryShape = level.getSecondaryShape();
        if (secondaryShape != null) {
            secondaryShape.tick(delta);
            if (secondaryShape.isExpired()) {
                level.setSecondaryShape(null);
            }
        }
    }

    public void updateHazards(float delta) {
        List<HealMessage> toRemove = new ArrayList<>();
        for (HealMessage message : level.getHazards()) {
            message.tick(delta);
            if (message.isExpired()) {
                toRemove.add(message);
            }
        }
        level.getHazards().removeAll(toRemove);
    }

    public void updatePortals(float delta) {
        List<TrackEntity> toRemove = new ArrayList<>();
        for (TrackEntity portal : level.getPortals()) {
            portal.tick(delta);
            if (portal.isExpired()) {
                toRemove.add(portal);
            }
        }
        level.getPortals().removeAll(toRemove);
    }

    public void updateSprings(float delta) {
        List<LinkEntity> toRemove = new ArrayList<>();
        for (LinkEntity spring : level.getSprings()) {
            spring.tick(delta);
            if (spring.isExpired()) {
                toRemove.add(spring);
            }
        }
        level.getSprings().removeAll(toRemove);
    }

    public void updateEffects(float delta) {
        List<ResourceMessage> toRemove = new ArrayList<>();
        for (ResourceMessage message : level.getEffects()) {
            message.tick(delta);
            if (message.isExpired()) {
                toRemove.add(message);
            }
        }
        level.getEffects().removeAll(toRemove);
    }

    public void updateEntityGroups(float delta) {
        List<Long> toRemove = new ArrayList<>();
        for (Map.Entry<Long, List<Walker>> entry : level.getEntityGroups().entrySet()) {
            List<Walker> walkers = entry.getValue();
            long id = entry.getKey();
            updateGroup(delta, walkers, id);
            // A group is dropped only after updateGroup leaves it empty.
            if (walkers.isEmpty()) {
                toRemove.add(id);
            }
        }
        for (Long key : toRemove) {
            level.getEntityGroups().remove(key);
        }
    }

    public void updateOrphans(float delta) {
        List<Walker> toRemove = new ArrayList<>();
        for (Walker orphan : level.getOrphans()) {
            orphan.advance(delta);
            if (orphan.isWalkFinished()) {
                toRemove.add(orphan);
            }
        }
        level.getOrphans().removeAll(toRemove);
    }

    public void updateMoves(float delta) {
        List<ArcEntity> toRemove = new ArrayList<>();
        for (ArcEntity move : level.getMoves()) {
            move.tick(delta);
            if (move.isExpired()) {
                toRemove.add(move);
                // Adding to portals inside this loop does not disturb the iteration, because
                // portals is a different list from moves.
                level.getPortals().add(move.getHandle());
            }
        }
        level.getMoves().removeAll(toRemove);
    }

    public void updatePending(float delta) {
        List<EmptyMessage> toRemove = new ArrayList<>();
        for (EmptyMessage pending : level.getPending()) {
            pending.tick(delta);
            if (pending.isExpired()) {
                toRemove.add(pending);
            }
        }
        level.getPending().removeAll(toRemove);
    }

    public void updateCollectibles(float delta) {
        List<QuestMessage> toRemove = new ArrayList<>();
        for (QuestMessage collectible : level.getCollectibles()) {
            collectible.tick(delta);
            if (collectible.isExpired()) {
                toRemove.add(collectible);
            }
        }
        level.getCollectibles().removeAll(toRemove);
    }

    public void updateCameraRig(float delta) {
        TextEntity cameraRig = level.getCameraRig();
        if (cameraRig == null) return;
        cameraRig.tick(delta);
        if (cameraRig.isExpired()) {
            level.showMessage(null);
        }
    }

    public void updateTrigger(float delta) {
        LabelEntity trigger = level.getTrigger();
        if (trigger == null) return;
        trigger.tick(delta);
        if (trigger.isExpired()) {
            level.setTrigger(null);
        }
    }

    public void updateCheckpoint() {
        StaticEntity checkpoint = level.getCheckpoint();
        if (checkpoint == null) return;
        // Clears the checkpoint once it lies outside range 2 of the current spawn point, as
        // MovementUtil.isWithinRange measures it.
        if (!MovementUtil.isWithin(level.getSpawnPoint(), checkpoint.getPosition(), 2)) {
            level.setCheckpoint(null);
        }
    }

    /**
     * Returns null and changes nothing if the collider refuses the cell. Otherwise the player
     * moves to the cell, the spawn point is recomputed from its old value before being replaced,
     * and the walker is appended to the player's group. Requires a non-null player.
     */
    private Walker attachEntity(Direction cell) {
        Walker walker = collider.enqueue(cell);
        if (walker == null) return null;
        MovableEntity entity = level.getPlayer();
        MovementUtil.stepAndTurn(entity, cell);
        level.setPlayerPosition(MovementUtil.positionOf(level.getSpawnPoint(), cell));
        MultiMapUtils.putInList(level.getEntityGroups(), entity.getId(), walker);
        return walker;
    }

    /**
     * Returns null when the target tile is blocked for this world or already holds an entity, and
     * also when attachEntity is refused. The tile is computed from the spawn point before the
     * move.
     */
    public Walker walkerFor(Direction cell) {
        Position tile = MovementUtil.positionOf(level.getSpawnPoint(), cell);
        SegmentCache setCache = config.getMaps();
        SignalCache signal = config.getTiles();
        if (MovementUtil.isObstructed(tile, setCache.indexFor(level.getWorldId()), signal, level.collectEntityIds())) {
            return null;
        } else {
            return attachEntity(cell);
        }
    }

    public WalkQueue getCollider() {
        return collider;
    }

    // Advances every walker of the group except the last one, dropping finished walkers.
    private void updateGroup(float delta, List<Walker> walkers, long id) {
        List<Walker> toDelete = new ArrayList<>();
        int i = 0;
        // With one walker, n is 1 and that walker advances too. With three walkers, indexes 0 and
        // 1 advance and the last is left alone. An empty list still gives n = 1, so get(0) throws;
        // callers must not pass one.
        int n = Math.max(1, walkers.size() - 1);
        MovableEntity entity = level.getEntities().get(id);
        while (i < n) {
            Walker walker = walkers.get(i);
            walker.advance(delta);
            if (entity != null) {
                // Each advanced walker sets the direction in turn, so the entity ends up facing
                // like the last one advanced. If the entity is missing, this is skipped but the
                // walkers still advance.
                entity.setDirection(walker.getFacing());
            }
            if (walker.isWalkFinished()) {
                toDelete.add(walker);
            }
            i++;
        }
        for (Walker walker : toDelete) {
            walkers.remove(walker);
        }
    }
}
