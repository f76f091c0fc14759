package app.session2;

import game.types.world.Geometry;
import app.entity.SwitchEntity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import box2dLight.RayHandler;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds the lazily created physics world and the sprites cached by id and by tile.
 */
public class PhysicsCache {

    // Physics world instance, created on first use
    private RayHandler rayHandler;

    // Whether the world is rendered
    private boolean enabled;

    // Entity maps for fast lookups
    private final Map<Long, SwitchEntity> spritesById;
    private final Map<Geometry.Position, List<SwitchEntity>> spritesByTile;
    private final Map<Long, SwitchEntity> effectsById;
    private final Map<Long, List<SwitchEntity>> effectListsById;
    private final Map<Long, SwitchEntity> eventsById;
    /**
     * Pages taken out of the maps wait here while they fade; OverlayRenderer.fadeOutEvents
     * releases them.
     */
    private final List<SwitchEntity> pending;

    PhysicsCache(boolean enabled) {
        this.enabled = enabled;
        this.spritesById = new HashMap<>();
        this.spritesByTile = new HashMap<>();
        this.effectsById = new HashMap<>();
        this.effectListsById = new HashMap<>();
        this.eventsById = new HashMap<>();
        this.pending = new LinkedList<>();
    }

    /**
     * Creates the world once, with zero gravity and sleeping off; the static light setting is made before
     * the constructor.
     */
    private void ensureRayHandler() {
        if (rayHandler != null) {
            return;
        }
        RayHandler.useDiffuseLight(true);
        rayHandler = new RayHandler(new World(new Vector2(), false));
        rayHandler.setBlurNum(3);
    }

    /**
     * getRayHandler() builds a handler first if none exists, so one is always disposed. The collections
     * are cleared in place because the getters hand out these same instances.
     */
    public void reset() {
        getRayHandler().dispose();
        // Dropped, so the next getRayHandler() builds a fresh handler instead of the disposed one.
        rayHandler = null;
        // Clear collections for reuse
        spritesById.clear();
        spritesByTile.clear();
        effectsById.clear();
        effectListsById.clear();
        eventsById.clear();
        pending.clear();
    }

    Map<Long, SwitchEntity> getSpritesById() {
        return spritesById;
    }

    Map<Long, List<SwitchEntity>> getEffectListsById() {
        return effectListsById;
    }

    Map<Long, SwitchEntity> getEventsById() {
        return eventsById;
    }

    List<SwitchEntity> getPending() {
        return pending;
    }

    Map<Long, SwitchEntity> getEffectsById() {
        return effectsById;
    }

    public RayHandler getRayHandler() {
        ensureRayHandler();
        return rayHandler;
    }

    Map<Geometry.Position, List<SwitchEntity>> getSpritesByTile() {
        return spritesByTile;
    }

    /**
     * GameRenderer checks this before drawing the world.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
