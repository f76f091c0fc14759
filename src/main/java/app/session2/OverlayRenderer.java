/*
 * Keeps light pages, each built on the physics ray handler from a light spec, in step with what
 * the level currently shows: visible tiles, entities, explosions, flying projectiles and map
 * icons. Each sync method first updates or lazily creates the page for every live item,
 * positioning it in screen space through applyPage. It then moves pages whose key is gone into the
 * shared fading list of PhysicsCache. fadeOutLights must run afterwards to retract those pages and
 * release them once they are nearly invisible. updateTint separately sets the ambient light from
 * the current minute and the player's floor.
 */
package app.session2;

import game.data.node.Nodes;
import game.data.node.Tracks;
import game.data.segment.Signals;
import game.types.player.Lights;
import game.types.world.Geometry;
import game.types.world.Appearances;
import app.bundle.ResourcePair;
import app.entity.ActiveEntity;
import app.entity.ArcEntity;
import app.entity.Builder;
import app.entity.LinkEntity;
import app.entity.MovableEntity;
import app.entity.SwitchEntity;
import app.entity.TrackEntity;
import app.render.ViewportHelper;
import app.resource.GridPoint;
import app.game.util.Clock;
import app.game.util.PositionCache;
import app.game.util.LayoutUtil;
import app.game.util.MapIcons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Keeps sprites in the physics world in sync with visible tiles, entities and map markers.
 */
public class OverlayRenderer {

    /**
     * Ambient color used whenever the player is on any floor other than 0, independent of the
     * time.
     */
    static final Color shadowColor = new Color(0.2F, 0.2F, 0.2F, 1.0F);
    // Brightness for each minute of the hour
    static final List<Float> brightnessSteps = new ArrayList<>();
    private static final GridPoint originTile;

    static {
        // The four runs add up to 36 + 7 + 10 + 7 = 60 entries, one per minute index. For example,
        // indices 0 to 35 are 1.0, index 36 is 0.9, index 40 is 0.5, indices 43 to 52 are 0.2, and
        // index 59 is 0.9 again.
        brightnessSteps.addAll(Collections.<Float>nCopies(36, 1.0F));
        brightnessSteps.addAll(Arrays.<Float>asList(0.9F, 0.8F, 0.7F, 0.6F, 0.5F, 0.4F, 0.3F));
        brightnessSteps.addAll(Collections.<Float>nCopies(10, 0.2F));
        brightnessSteps.addAll(Arrays.<Float>asList(0.3F, 0.4F, 0.5F, 0.6F, 0.7F, 0.8F, 0.9F));
        // Fixed reference tile passed to LayoutUtil.positionOf for every screen-position
        // conversion.
        originTile = new GridPoint(0, 0);
    }

    private final LevelState state;
    private final ResourcePair resourcePair;
    private final ViewportHelper viewportHelper;
    private final Clock clock;
    /**
     * Supplies the Position values for visible tiles; they become keys in lightsByTile and are
     * matched by equals and hashCode in the expiry pass.
     */
    private final PositionCache scratch;
    /**
     * Single mutable color whose red, green and blue channels are rewritten on each updateTint
     * call.
     */
    private Color tint;

    /**
     * Uses a new Clock; the package-private constructor lets another clock be supplied for the
     * tint time.
     */
    public OverlayRenderer(LevelState state, ResourcePair resourcePair, ViewportHelper viewportHelper) {
        this(state, resourcePair, viewportHelper, new Clock());
    }

    OverlayRenderer(LevelState state, ResourcePair resourcePair, ViewportHelper viewportHelper, Clock clock) {
        this.state = state;
        this.resourcePair = resourcePair;
        this.viewportHelper = viewportHelper;
        this.clock = clock;
        this.scratch = new PositionCache();
        this.tint = new Color(Color.WHITE);
    }

    public void updateTint() {
        final PhysicsCache physics = state.getPhysics();
        final long nowMillis = clock.getCurrentTimeMillis();
        // Minutes since the epoch, taken modulo 60, give an index from 0 to 59; for example,
        // 2,460,000 ms is 41 minutes, which selects index 41, brightness 0.4.
        final long minute = TimeUnit.MILLISECONDS.toMinutes(nowMillis) % 60L;
        final int layer = state.getPlayerPosition().getFloor();
        tint.b = tint.g = tint.r = brightnessSteps.get((int) minute).floatValue();
        // Only floor 0 follows the time-based tint.
        physics.getRayHandler().setAmbientLight(layer == 0 ? tint : shadowColor);
    }

    /**
     * Updates one page list per explosion, then moves the lists of explosions no longer present to
     * fadingLights so they fade before release.
     */
    public void syncExplosionLights(float elapsed) {
        final PhysicsCache physics = this.state.getPhysics();
        final Set<Long> activeIds = new HashSet();

        // Items are updated before their ids are collected, so a page created in this call is
        // never treated as expired.
        for (TrackEntity effect : this.state.getExplosions()) {
            this.updateExplosion(effect, elapsed);
            activeIds.add(effect.getId());
        }

        // Expired ids are gathered first and removed in a separate loop, because removing from a
        // HashMap while iterating its keySet throws ConcurrentModificationException.
        List<Long> expired = new ArrayList();

        for (Long effectId : physics.getLightListsByExplosionId().keySet()) {
            if (!activeIds.contains(effectId)) {
                expired.add(effectId);
            }
        }

        // Free sprites for expired entities
        for (Long effectId : expired) {
            List<SwitchEntity> pages = physics.getLightListsByExplosionId().remove(effectId);
            for (SwitchEntity page : pages) {
                physics.getFadingLights().add(page);
            }
        }
    }

    /**
     * Same pattern for map icons, with one page per id.
     */
    public void syncMapIconLights(float elapsed) {
        final PhysicsCache physics = this.state.getPhysics();
        final Set<Long> activeIds = new HashSet();

        for (LinkEntity item : this.state.getMapIcons()) {
            this.updateMarker(item, elapsed);
            activeIds.add(item.getId());
        }

        List<Long> expired = new ArrayList();

        for (Long effectId : physics.getLightsByMapIconId().keySet()) {
            if (!activeIds.contains(effectId)) {
                expired.add(effectId);
            }
        }

        // Free sprites for expired entities
        for (Long effectId : expired) {
            // The key comes from the map's own keySet, so remove returns a stored page rather than
            // null.
            physics.getFadingLights().add(physics.getLightsByMapIconId().remove(effectId));
        }
    }

    /**
     * Sprites at alpha 0.01 or below are released and dropped from fadingLights; removal waits until
     * the loop ends for the same iteration reason.
     */
    public void fadeOutLights(float elapsed) {
        List<SwitchEntity> finished = new ArrayList();

        for (SwitchEntity sprite : state.getPhysics().getFadingLights()) {
            // retract is applied before the threshold check, so a page that crosses 0.01 in this
            // call is released in the same call.
            sprite.retract(elapsed);
            if (sprite.getDistance() <= 0.01F) {
                finished.add(sprite);
            }
        }

        // Release sprites that have faded out
        for (SwitchEntity sprite : finished) {
            sprite.remove();
            state.getPhysics().getFadingLights().remove(sprite);
        }
    }

    /**
     * Same pattern for flying projectiles, with one icon page per id.
     */
    public void syncProjectileLights(float elapsed) {
        final PhysicsCache physics = this.state.getPhysics();
        final Set<Long> activeIds = new HashSet();

        for (ArcEntity effect : this.state.getFlyingProjectiles()) {
            this.updateProjectile(effect, elapsed);
            activeIds.add(effect.getId());
        }

        List<Long> expired = new ArrayList();

        for (Long effectId : physics.getLightsByProjectileId().keySet()) {
            if (!activeIds.contains(effectId)) {
                expired.add(effectId);
            }
        }

        // Free sprites for expired entities
        for (Long effectId : expired) {
            // Projectiles whose icon has no sprite were never stored, so only ids that own a page
            // reach this loop.
            physics.getFadingLights().add(physics.getLightsByProjectileId().remove(effectId));
        }
    }

    public void syncTileLights(float elapsed) {
        final PhysicsCache physics = this.state.getPhysics();
        final Geometry.Position viewer = this.state.getPlayerPosition();
        // The visible window starts half a viewport before the viewer; for example, with viewer x
        // 100, getHalfTilesX 8 and getTilesX 17, x runs from 92 to 108.
        final int startX = viewer.getX() - this.viewportHelper.getHalfTilesX();
        final int startY = viewer.getY() - this.viewportHelper.getHalfTilesY();
        Set<Geometry.Position> active = new HashSet();

        // Determine which tiles are visible around the viewport center
        for (int currX = startX; currX < startX + this.viewportHelper.getTilesX(); ++currX) {
            for (int currY = startY; currY < startY + this.viewportHelper.getTilesY(); ++currY) {
                // Only tiles on the viewer's floor are visited, so pages of other floors expire
                // when the floor changes.
                Geometry.Position tile = this.scratch.getPosition(currX, currY, viewer.getFloor());
                active.add(tile);
                this.updateTile(tile, elapsed);
            }
        }

        List<Geometry.Position> expired = new ArrayList();

        for (Geometry.Position tile : physics.getLightsByTile().keySet()) {
            if (!active.contains(tile)) {
                expired.add(tile);
            }
        }

        // Free sprites for scrolled-out tiles
        for (Geometry.Position tile : expired) {
            final List<SwitchEntity> removed = physics.getLightsByTile().remove(tile);

            for (SwitchEntity page : removed) {
                physics.getFadingLights().add(page);
            }
        }
    }

    /**
     * Every entity is updated first, then pages are moved to fadingLights for ids that are gone or no
     * longer visible.
     */
    public void syncEntityLights(float elapsed) {
        final PhysicsCache physics = this.state.getPhysics();

        // updateEntity creates pages only for entities that are visible at creation time; existing
        // pages are still positioned here, even for entities removed just below.
        for (MovableEntity entity : this.state.getEntities().values()) {
            this.updateEntity(entity, elapsed);
        }


        List<Long> toRemove = new ArrayList();

        for (Long entityId : physics.getLightsByEntityId().keySet()) {
            final MovableEntity entity = this.state.getEntities().get(entityId);
            // A page is faded both for ids missing from the entity map and for entities that are
            // no longer visible; if such an entity becomes visible again, updateEntity builds a
            // new page for it.
            if (entity == null || !LayoutUtil.isVisible(this.state, entity)) {
                toRemove.add(entityId);
            }
        }

        for (Long entityId : toRemove) {
            physics.getFadingLights().add(physics.getLightsByEntityId().remove(entityId));
        }
    }

    /**
     * Pages are cached per tile, but an empty list is not stored, so a tile with no lit layers
     * runs buildTilePages again on every call.
     */
    private void updateTile(Geometry.Position tile, float elapsed) {
        final PhysicsCache physics = this.state.getPhysics();
        final Builder stack = resourcePair.getBundle().getMaps()
                .indexFor(state.getWorldId()).builderFor(tile);
        List<SwitchEntity> pages = physics.getLightsByTile().get(tile);

        if (pages == null) {
            pages = this.buildTilePages(stack);
            if (!pages.isEmpty()) {
                physics.getLightsByTile().put(tile, pages);
            }
        }

        for (SwitchEntity page : pages) {
            this.applyPage(page, this.tileToScreen(tile), elapsed);
        }

    }

    /**
     * Produces at most three pages, in order: the base sprite, then the middle layer, then the top
     * layer, each added only when present.
     */
    private List<SwitchEntity> buildTilePages(Builder stack) {
        List<SwitchEntity> halts = new ArrayList();
        Appearances.Appearance cell = stack.getAppearance();

        if (cell.hasSpriteId()) {
            this.addTilePage(halts, cell.getSpriteId());
        }

        if (cell.hasMiddle()) {
            this.addTilePage(halts, cell.getMiddle());
        }

        if (cell.hasTop()) {
            this.addTilePage(halts, cell.getTop());
        }

        return halts;
    }

    /**
     * Tiles whose signal is not visible add nothing; otherwise the tile's icon id is resolved
     * through the projectile table in createIconPage.
     */
    private void addTilePage(List<SwitchEntity> halts, int iconId) {
        Signals.Signal tile = resourcePair.getBundle().getTiles().get(iconId);
        if (tile.getVisible()) {
            // A tile whose icon carries no light adds no page.
            SwitchEntity page = this.createIconPage(tile.getIconId());
            if (page != null) halts.add(page);
        }

    }

    /**
     * Returns null when the looked-up entry has no sprite; every caller skips null pages.
     */
    private SwitchEntity createIconPage(int iconId) {
        Tracks.Track projectile = resourcePair.getBundle().getProjectiles().get(iconId);
        if (!projectile.hasSprite()) {
            return null;
        } else {
            return this.createSpritePage(projectile.getSprite());
        }
    }

    /**
     * Pages are matched to positions by index, so page i follows position i. An explosion without
     * a sprite yields an empty list that is not cached and returns early on every call.
     */
    private void updateExplosion(TrackEntity effect, float elapsed) {
        final PhysicsCache physics = this.state.getPhysics();
        final long effectId = effect.getId();
        List<SwitchEntity> spriteList = physics.getLightListsByExplosionId().get(effectId);

        if (spriteList == null) {
            spriteList = this.createExplosionPages(effect);
            if (spriteList.isEmpty()) {
                return;
            }

            physics.getLightListsByExplosionId().put(effectId, spriteList);
        }

        for (int i = 0; i < effect.getPositions().size(); ++i) {
            Geometry.Position tile = effect.getPositions().get(i);
            this.applyPage(spriteList.get(i), this.tileToScreen(tile), elapsed);
        }

    }

    /**
     * Every position gets its own page built from the same sprite spec; the count equals the
     * number of positions when the list is created.
     */
    private List<SwitchEntity> createExplosionPages(TrackEntity effect) {
        Nodes.Node explosion = resourcePair.getBundle().getExplosions().get(effect.getSpriteId());

        if (!explosion.hasSprite()) {
            return Collections.emptyList();
        } else {
            List<SwitchEntity> pages = new ArrayList();

            for (int i = 0; i < effect.getPositions().size(); ++i) {
                SwitchEntity page = this.createSpritePage(explosion.getSprite());
                pages
                        .add(page);
            }

            return pages;
        }
    }

    /**
     * The marker uses no horizontal shift, and item.getOffset is applied only vertically.
     */
    private void updateMarker(LinkEntity item, float elapsed) {
        final PhysicsCache physics = this.state.getPhysics();
        final long eventId = item.getId();
        SwitchEntity page = physics.getLightsByMapIconId().get(eventId);
        if (page == null) {
            page = this.createMapIconPage(item.getIcon());
            if (page == null) {
                return;
            }

            physics.getLightsByMapIconId().put(eventId, page);
        }

        this.applyPage(page, this.tileToScreenOffset(item.getPosition(), 0.0F, item.getOffset()), elapsed);
    }

    /**
     * The entity's walker state from getWalkersByEntityId supplies the x and y shifts added on top
     * of the tile position.
     */
    private void updateEntity(MovableEntity entity, float elapsed) {
        final PhysicsCache physics = this.state.getPhysics();
        final long entityId = entity.getId();
        SwitchEntity page = physics.getLightsByEntityId().get(entityId);

        if (page == null) {
            page = this.createEntityPage(entity);
            if (page == null) {
                return;
            }

            physics.getLightsByEntityId().put(entityId, page);
        }

        float offsetX = LayoutUtil.totalOffsetX(this.state.getWalkersByEntityId().get(entityId));
        float offsetY = LayoutUtil.totalOffsetY(this.state.getWalkersByEntityId().get(entityId));
        this.applyPage(page, this.tileToScreenOffset(entity.getPosition(), offsetX, offsetY), elapsed);
    }

    /**
     * Returns null for an invisible entity or an ActiveEntity with no light; any other visible
     * entity gets a white light of radius 4.
     */
    private SwitchEntity createEntityPage(MovableEntity entity) {
        SwitchEntity sprite = null;
        if (!LayoutUtil.isVisible(this.state, entity)) {
            return null;
        } else {
            if (entity instanceof ActiveEntity) {
                Lights.Light spec = (((ActiveEntity) entity).getLight());
                if (spec != null) {
                    sprite = this.createSpritePage(spec);
                }
            } else {
                Lights.Light.Builder builder = Lights.Light.newBuilder();
                builder.setRadius(4);
                builder.setTint(Lights.Light.Tint.WHITE);
                sprite = this.createSpritePage(builder.build());
            }

            return sprite;
        }
    }

    /**
     * Placed at the projectile's start tile plus its current dx and dy.
     */
    private void updateProjectile(ArcEntity item, float elapsed) {
        final PhysicsCache physics = this.state.getPhysics();
        final long eventId = item.getId();
        SwitchEntity page = physics.getLightsByProjectileId().get(eventId);
        if (page == null) {
            page = this.createIconPage(item.getSpriteId());
            if (page == null) {
                return;
            }

            physics.getLightsByProjectileId().put(eventId, page);
        }

        this.applyPage(page, this.tileToScreenOffset(item.getFrom(), item.getDx(), item.getDy()), elapsed);
    }

    /**
     * LEVEL gives pink radius 4, DEATH gives blue radius 2, and QUEST_UPDATE gives green radius 1.
     * Any other type returns null, so updateMarker stores nothing for it.
     */
    private SwitchEntity createMapIconPage(MapIcons.IconType kind) {
        switch (kind) {
            default:
                break;
            case LEVEL:
                Lights.Light.Builder specBuilder = Lights.Light.newBuilder();
                specBuilder.setTint(Lights.Light.Tint.PINK);
                specBuilder.setRadius(4);
                return this.createSpritePage(specBuilder.build());
            case DEATH:
                specBuilder = Lights.Light.newBuilder();
                specBuilder.setTint(Lights.Light.Tint.BLUE);
                specBuilder.setRadius(2);
                return this.createSpritePage(specBuilder.build());
            case QUEST_UPDATE:
                specBuilder = Lights.Light.newBuilder();
                specBuilder.setTint(Lights.Light.Tint.GREEN);
                specBuilder.setRadius(1);
                return this.createSpritePage(specBuilder.build());
        }

        return null;
    }

    /**
     * extend(elapsed) is the counterpart of retract in fadeOutLights. Locked pages blink on the
     * parity of the integer part of the level's elapsed value; for example, 4.2 gives 4, which is
     * even, so blink is true, while 3.7 gives 3, so blink is false.
     */
    private void applyPage(SwitchEntity page, Vector2 position, float elapsed) {
        page.setPosition(position);
        page.extend(elapsed);

        int color = (int) this.state.getElapsed();
        if (page.isLocked()) {
            page.setBlink(color % 2 == 0);
        }
    }

    private Vector2 tileToScreen(Geometry.Position tile) {
        return this.tileToScreenOffset(tile, 0.0F, 0.0F);
    }

    /**
     * The order is: layout position, then the caller's offset, then the viewport offset, then a
     * vertical flip against the world height. For example, with a world height of 600, y 100
     * becomes 500.
     */
    private Vector2 tileToScreenOffset(Geometry.Position tile, float offsetX, float offsetY) {
        Vector2 position = LayoutUtil.positionOf(tile, originTile, 0.0F, 0.0F, this.state, this.viewportHelper);
        position.add(offsetX, offsetY);
        position.add(this.viewportHelper.getOffset());
        position.y = this.viewportHelper.getWorldSize().y - position.y;
        return position;
    }

    /**
     * Every page lives in the physics world, which getRayHandler creates on first use.
     */
    private SwitchEntity createSpritePage(Lights.Light spec) {
        // The handler comes from PhysicsCache, so pages created after reset belong to the newly
        // built handler.
        return new SwitchEntity(this.state.getPhysics().getRayHandler(), spec);
    }
}
