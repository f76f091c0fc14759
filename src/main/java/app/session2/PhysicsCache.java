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
 * Holds the lazily created physics world and the lights cached by id and by tile.
 */
public class PhysicsCache {

    // Physics world instance, created on first use
    private RayHandler rayHandler;

    // Whether the world is rendered
    private boolean enabled;

    // Entity maps for fast lookups
    private final Map<Long, SwitchEntity> lightsByEntityId;
    private final Map<Geometry.Position, List<SwitchEntity>> lightsByTile;
    private final Map<Long, SwitchEntity> lightsByProjectileId;
    private final Map<Long, List<SwitchEntity>> lightListsByExplosionId;
    private final Map<Long, SwitchEntity> lightsByMapIconId;
    /**
     * Pages taken out of the maps wait here while they fade; OverlayRenderer.fadeOutLights
     * releases them.
     */
    private final List<SwitchEntity> fadingLights;

    PhysicsCache(boolean enabled) {
        this.enabled = enabled;
        this.lightsByEntityId = new HashMap<>();
        this.lightsByTile = new HashMap<>();
        this.lightsByProjectileId = new HashMap<>();
        this.lightListsByExplosionId = new HashMap<>();
        this.lightsByMapIconId = new HashMap<>();
        this.fadingLights = new LinkedList<>();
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
        lightsByEntityId.clear();
        lightsByTile.clear();
        lightsByProjectileId.clear();
        lightListsByExplosionId.clear();
        lightsByMapIconId.clear();
        fadingLights.clear();
    }

    Map<Long, SwitchEntity> getLightsByEntityId() {
        return lightsByEntityId;
    }

    Map<Long, List<SwitchEntity>> getLightListsByExplosionId() {
        return lightListsByExplosionId;
    }

    Map<Long, SwitchEntity> getLightsByMapIconId() {
        return lightsByMapIconId;
    }

    List<SwitchEntity> getFadingLights() {
        return fadingLights;
    }

    Map<Long, SwitchEntity> getLightsByProjectileId() {
        return lightsByProjectileId;
    }

    public RayHandler getRayHandler() {
        ensureRayHandler();
        return rayHandler;
    }

    Map<Geometry.Position, List<SwitchEntity>> getLightsByTile() {
        return lightsByTile;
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
