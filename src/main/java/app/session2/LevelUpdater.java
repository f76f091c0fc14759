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
import c.c.a.c.message.ExperienceMessage;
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
    private final ResourceBundle resources;
    private final WalkQueue walkQueue;

    public LevelUpdater(LevelState level, ResourceBundle resources) {
        this.level = level;
        this.resources = resources;
        // The WalkQueue is bound to the player present at construction; a later setPlayer on the
        // level does not reach it.
        walkQueue = new WalkQueue(level.getPlayer());
    }

    /**
     * Counts every event time down by delta and drops those at zero or below. For example, with delta
     * 0.2, a time of 0.5 becomes 0.3, while 0.1 becomes -0.1 and is removed. Replacing a value
     * under an existing key is allowed during keySet iteration, but removal is not, hence
     * toRemove.
     */
    public void countDownEvents(float delta) {
        List<Integer> toRemove = new ArrayList<>();
        Map<Integer, Float> timeLeft = level.getEventTimeLeft();
        for (Integer id : level.getEventTimeLeft().keySet()) {
            float updated = timeLeft.get(id) - delta;
            if (updated > 0) {
                timeLeft.put(id, updated);
            } else {
                toRemove.add(id);
            }
        }
        for (Integer id : toRemove) {
            timeLeft.remove(id);
        }
    }

    public void markDistantEntitiesOut() {
        Position serverPosition = level.getServerPosition();
        for (MovableEntity entity : level.getEntities().values()) {
            if (MovementUtil.isFarAway(serverPosition, entity.getPosition())) {
                PresenceUpdater.markOut(entity, level);
            }
        }
    }

    /**
     * An expired delayed projectile hands its segment to flyingProjectiles, and an expired flying
     * projectile then hands its explosion to explosions. A segment added here is first ticked by the next
     * updateFlyingProjectiles call.
     */
    public void updateDelayedProjectiles(float delta) {
        List<PathEntity> toRemove = new ArrayList<>();
        for (PathEntity delayed : level.getDelayedProjectiles()) {
            delayed.tick(delta);
            if (delayed.isExpired()) {
                toRemove.add(delayed);
                level.getFlyingProjectiles().add(delayed.getSegment());
            }
        }
        level.getDelayedProjectiles().removeAll(toRemove);
    }

    public void updatePresence(float delta) {
        List<Long> toRemove = new ArrayList<>();
        List<Long> toRemoveEntities = new ArrayList<>();
        for (Map.Entry<Long, GateEntity> entry : level.getPresence().entrySet()) {
            GateEntity gate = entry.getValue();
            gate.tick(delta);
            if (gate.isExpired()) {
                toRemove.add(entry.getKey());
                // Only entries on the OUT side also remove the entity stored under the same
                // key; other entries leave entities untouched.
                if (gate.getSide() == GateEntity.Side.OUT) {
                    toRemoveEntities.add(entry.getKey());
                }
            }
        }
        for (Long key : toRemove) {
            level.getPresence().remove(key);
        }
        for (Long key : toRemoveEntities) {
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
                    // Removal goes by marker.getType(), so a marker is dropped only if it is
                    // stored under its own cell.
                    toRemove.add(marker.getType());
                }
            }
            for (Effects.Effect.Type key : toRemove) {
                markers.remove(key);
            }
        }
    }

    public void updateDamageNumbers(float delta) {
        List<StackableMessage> toRemove = new ArrayList<>();
        for (StackableMessage message : level.getDamageNumbers()) {
            message.tick(delta);
            if (message.isExpired()) {
                toRemove.add(message);
            }
        }
        level.getDamageNumbers().removeAll(toRemove);
    }

    public void updateCooldowns(float delta) {
        ScaleEntity primaryCooldown = level.getPrimaryCooldown();
        if (primaryCooldown != null) {
            primaryCooldown.tick(delta);
            if (primaryCooldown.isExpired()) {
                level.setPrimaryCooldown(null);
            }
        }
        ScaleEntity secondaryCooldown = level.getSecondaryCooldown();
        if (secondaryCooldown != null) {
            secondaryCooldown.tick(delta);
            if (secondaryCooldown.isExpired()) {
                level.setSecondaryCooldown(null);
            }
        }
    }

    public void updateExperienceNumbers(float delta) {
        List<ExperienceMessage> toRemove = new ArrayList<>();
        for (ExperienceMessage message : level.getExperienceNumbers()) {
            message.tick(delta);
            if (message.isExpired()) {
                toRemove.add(message);
            }
        }
        level.getExperienceNumbers().removeAll(toRemove);
    }

    public void updateExplosions(float delta) {
        List<TrackEntity> toRemove = new ArrayList<>();
        for (TrackEntity explosion : level.getExplosions()) {
            explosion.tick(delta);
            if (explosion.isExpired()) {
                toRemove.add(explosion);
            }
        }
        level.getExplosions().removeAll(toRemove);
    }

    public void updateMapIcons(float delta) {
        List<LinkEntity> toRemove = new ArrayList<>();
        for (LinkEntity icon : level.getMapIcons()) {
            icon.tick(delta);
            if (icon.isExpired()) {
                toRemove.add(icon);
            }
        }
        level.getMapIcons().removeAll(toRemove);
    }

    public void updateRegenerationNumbers(float delta) {
        List<ResourceMessage> toRemove = new ArrayList<>();
        for (ResourceMessage message : level.getRegenerationNumbers()) {
            message.tick(delta);
            if (message.isExpired()) {
                toRemove.add(message);
            }
        }
        level.getRegenerationNumbers().removeAll(toRemove);
    }

    public void updateWalkers(float delta) {
        List<Long> toRemove = new ArrayList<>();
        for (Map.Entry<Long, List<Walker>> entry : level.getWalkersByEntityId().entrySet()) {
            List<Walker> walkers = entry.getValue();
            long id = entry.getKey();
            updateGroup(delta, walkers, id);
            // A group is dropped only after updateGroup leaves it empty.
            if (walkers.isEmpty()) {
                toRemove.add(id);
            }
        }
        for (Long key : toRemove) {
            level.getWalkersByEntityId().remove(key);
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

    public void updateFlyingProjectiles(float delta) {
        List<ArcEntity> toRemove = new ArrayList<>();
        for (ArcEntity projectile : level.getFlyingProjectiles()) {
            projectile.tick(delta);
            if (projectile.isExpired()) {
                toRemove.add(projectile);
                // Adding to explosions inside this loop does not disturb the iteration, because
                // explosions is a different list from flyingProjectiles.
                level.getExplosions().add(projectile.getExplosion());
            }
        }
        level.getFlyingProjectiles().removeAll(toRemove);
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

    public void updateMessage(float delta) {
        TextEntity message = level.getMessage();
        if (message == null) return;
        message.tick(delta);
        if (message.isExpired()) {
            level.showMessage(null);
        }
    }

    public void updateEventTitle(float delta) {
        LabelEntity eventTitle = level.getEventTitle();
        if (eventTitle == null) return;
        eventTitle.tick(delta);
        if (eventTitle.isExpired()) {
            level.setEventTitle(null);
        }
    }

    public void updateNpc() {
        StaticEntity npc = level.getNpc();
        if (npc == null) return;
        // Clears the npc once it lies outside range 2 of the player position, as
        // MovementUtil.isWithinRange measures it.
        if (!MovementUtil.isWithin(level.getPlayerPosition(), npc.getPosition(), 2)) {
            level.setNpc(null);
        }
    }

    /**
     * Returns null and changes nothing if the walk queue refuses the cell. Otherwise the player
     * moves to the cell, the player position is recomputed from its old value before being replaced,
     * and the walker is appended to the player's group. Requires a non-null player.
     */
    private Walker attachEntity(Direction cell) {
        Walker walker = walkQueue.enqueue(cell);
        if (walker == null) return null;
        MovableEntity entity = level.getPlayer();
        MovementUtil.stepAndTurn(entity, cell);
        level.setPlayerPosition(MovementUtil.positionOf(level.getPlayerPosition(), cell));
        MultiMapUtils.putInList(level.getWalkersByEntityId(), entity.getId(), walker);
        return walker;
    }

    /**
     * Returns null when the target tile is blocked for this world or already holds an entity, and
     * also when attachEntity is refused. The tile is computed from the player position before the
     * move.
     */
    public Walker walkerFor(Direction cell) {
        Position tile = MovementUtil.positionOf(level.getPlayerPosition(), cell);
        SegmentCache maps = resources.getMaps();
        SignalCache tiles = resources.getTiles();
        if (MovementUtil.isObstructed(tile, maps.indexFor(level.getWorldId()), tiles, level.collectEntityIds())) {
            return null;
        } else {
            return attachEntity(cell);
        }
    }

    public WalkQueue getWalkQueue() {
        return walkQueue;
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
