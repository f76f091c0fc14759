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
import app.game.util.ItemStackCache;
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
     * Used instead of the time-based tint on any layer other than 0.
     */
    static final Color shadowColor = new Color(0.2F, 0.2F, 0.2F, 1.0F);
    // Brightness for each minute of the hour
    static final List<Float> brightnessSteps = new ArrayList<>();
    private static final GridPoint originTile;

    static {
        // 36+7+10+7 gives 60 entries, one per minute: full for 0 to 35, dimming to 0.3 by 42, 0.2
        // for 43 to 52, then rising to 0.9 by 59.
        brightnessSteps.addAll(Collections.<Float>nCopies(36, 1.0F));
        brightnessSteps.addAll(Arrays.<Float>asList(0.9F, 0.8F, 0.7F, 0.6F, 0.5F, 0.4F, 0.3F));
        brightnessSteps.addAll(Collections.<Float>nCopies(10, 0.2F));
        brightnessSteps.addAll(Arrays.<Float>asList(0.3F, 0.4F, 0.5F, 0.6F, 0.7F, 0.8F, 0.9F));
        originTile = new GridPoint(0, 0);
    }

    private final LevelState state;
    private final ResourcePair config;
    private final ViewportHelper pathing;
    private final Clock clock;
    private final ItemStackCache scratch;
    private Color tint;

    public OverlayRenderer(LevelState state, ResourcePair config, ViewportHelper pathing) {
        this(state, config, pathing, new Clock());
    }

    OverlayRenderer(LevelState state, ResourcePair config, ViewportHelper pathing, Clock clock) {
        this.state = state;
        this.config = config;
        this.pathing = pathing;
        this.clock = clock;
        this.scratch = new ItemStackCache();
        this.tint = new Color(Color.WHITE);
    }

    public void updateTint() {
        final PhysicsCache physics = state.getPhysics();
        final long nowMillis = clock.getCurrentTimeMillis();
        // Minutes since the epoch modulo 60, always 0 to 59, so the lookup stays within the 60
        // entries; at minute 45 the tint is 0.2.
        final long minute = TimeUnit.MILLISECONDS.toMinutes(nowMillis) % 60L;
        final int layer = state.getSpawnPoint().getFloor();
        // Grey tint: red, green and blue all take the same step value.
        tint.b = tint.g = tint.r = brightnessSteps.get((int) minute).floatValue();
        physics.getWorld().setAmbientLight(layer == 0 ? tint : shadowColor);
    }

    /**
     * Updates one page list per portal, then moves the lists of portals no longer present to
     * pending so they fade before release.
     */
    public void syncEffects(float elapsed) {
        final PhysicsCache physics = this.state.getPhysics();
        final Set<Long> activeIds = new HashSet();

        for (TrackEntity effect : this.state.getPortals()) {
            this.updateEntity(effect, elapsed);
            activeIds.add(effect.getId());
        }

        // Expired ids are collected first, because removing from the map while iterating its key
        // set would throw ConcurrentModificationException.
        List<Long> expired = new ArrayList();

        for (Long effectId : physics.getEffectListsById().keySet()) {
            if (!activeIds.contains(effectId)) {
                expired.add(effectId);
            }
        }

        // Free sprites for expired entities
        for (Long effectId : expired) {
            List<SwitchEntity> pages = (List<SwitchEntity>) physics.getEffectListsById().remove(effectId);
            for (SwitchEntity page : pages) {
                physics.getPending().add(page);
            }
        }
    }

    /**
     * Same pattern for springs, with one page per id.
     */
    public void syncSprites(float elapsed) {
        final PhysicsCache physics = this.state.getPhysics();
        final Set<Long> activeIds = new HashSet();

        for (LinkEntity item : this.state.getSprings()) {
            this.updateMarker(item, elapsed);
            activeIds.add(item.getId());
        }

        List<Long> expired = new ArrayList();

        for (Long effectId : physics.getEventsById().keySet()) {
            if (!activeIds.contains(effectId)) {
                expired.add(effectId);
            }
        }

        // Free sprites for expired entities
        for (Long effectId : expired) {
            physics.getPending().add(physics.getEventsById().remove(effectId));
        }
    }

    /**
     * Sprites at alpha 0.01 or below are released and dropped from pending; removal waits until
     * the loop ends for the same iteration reason.
     */
    public void fadeOutEvents(float elapsed) {
        List<SwitchEntity> finished = new ArrayList();

        for (SwitchEntity sprite : state.getPhysics().getPending()) {
            sprite.retract(elapsed);
            if (sprite.getDistance() <= 0.01F) {
                finished.add(sprite);
            }
        }

        // Release sprites that have faded out
        for (SwitchEntity sprite : finished) {
            sprite.remove();
            state.getPhysics().getPending().remove(sprite);
        }
    }

    /**
     * Same pattern for moves, with one icon page per id.
     */
    public void syncEffectSprites(float elapsed) {
        final PhysicsCache physics = this.state.getPhysics();
        final Set<Long> activeIds = new HashSet();

        for (ArcEntity effect : this.state.getMoves()) {
            this.updateEffect(effect, elapsed);
            activeIds.add(effect.getId());
        }

        List<Long> expired = new ArrayList();

        for (Long effectId : physics.getEffectsById().keySet()) {
            if (!activeIds.contains(effectId)) {
                expired.add(effectId);
            }
        }

        // Free sprites for expired entities
        for (Long effectId : expired) {
            physics.getPending().add(physics.getEffectsById().remove(effectId));
        }
    }

    /**
     * Covers the window around the viewer: viewer x 10, half width 5 and width 11 cover x 5 to 15.
     */
    public void syncTileSprites(float elapsed) {
        final PhysicsCache physics = this.state.getPhysics();
        final Geometry.Position viewer = this.state.getSpawnPoint();
        final int startX = viewer.getX() - this.pathing.getHalfTilesX();
        final int startY = viewer.getY() - this.pathing.getHalfTilesY();
        Set<Geometry.Position> active = new HashSet();

        // Determine which tiles are visible around the viewport center
        for (int currX = startX; currX < startX + this.pathing.getTilesX(); ++currX) {
            for (int currY = startY; currY < startY + this.pathing.getTilesY(); ++currY) {
                // Every visible tile takes the viewer's layer.
                Geometry.Position item = this.scratch.getItemStack(currX, currY, viewer.getFloor());
                active.add(item);
                this.updateTile(item, elapsed);
            }
        }

        List<Geometry.Position> expired = new ArrayList();

        for (Geometry.Position tile : physics.getSpritesByTile().keySet()) {
            if (!active.contains(tile)) {
                expired.add(tile);
            }
        }

        // Free sprites for scrolled-out tiles
        for (Geometry.Position tile : expired) {
            final List<SwitchEntity> removed = (List<SwitchEntity>) physics.getSpritesByTile().remove(tile);

            for (SwitchEntity page : removed) {
                physics.getPending().add(page);
            }
        }
    }

    /**
     * Every entity is updated first, then pages are moved to pending for ids that are gone or no
     * longer visible.
     */
    public void syncSpriteMap(float elapsed) {
        final PhysicsCache physics = this.state.getPhysics();

        for (MovableEntity entity : this.state.getEntities().values()) {
            this.updateGlobal(entity, elapsed);
        }


        List<Long> toRemove = new ArrayList();

        for (Long entityId : physics.getSpritesById().keySet()) {
            final MovableEntity entity = (MovableEntity) this.state.getEntities().get(entityId);
            if (entity == null || !LayoutUtil.isVisible(this.state, entity)) {
                toRemove.add(entityId);
            }
        }

        for (Long entityId : toRemove) {
            physics.getPending().add(physics.getSpritesById().remove(entityId));
        }
    }

    private void updateTile(Geometry.Position item, float elapsed) {
        final PhysicsCache physics = this.state.getPhysics();
        final Builder stack = config.getBundle().getMaps()
                .indexFor(state.getWorldId()).builderFor(item);
        // Only non-empty page lists are stored, so a tile with no visible layers is rebuilt on
        // each call.
        List<SwitchEntity> pages = (List) physics.getSpritesByTile().get(item);

        if (pages == null) {
            pages = this.buildTilePages(stack);
            if (!pages.isEmpty()) {
                physics.getSpritesByTile().put(item, pages);
            }
        }

        for (SwitchEntity page : pages) {
            this.applyPage(page, this.tileToScreen(item), elapsed);
        }

    }

    /**
     * Pages are built in head, body, tail order; entries that are not visible add nothing.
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

    private void addTilePage(List<SwitchEntity> halts, int iconId) {
        Signals.Signal item = config.getBundle().getTiles().get(iconId);
        if (item.getVisible()) {
            // A tile whose icon carries no light adds no page.
            SwitchEntity page = this.createIconPage(item.getIconId());
            if (page != null) halts.add(page);
        }

    }

    private SwitchEntity createIconPage(int iconId) {
        Tracks.Track mapping = config.getBundle().getProjectiles().get(iconId);
        if (!mapping.hasSprite()) {
            return null;
        } else {
            return this.createSpritePage(mapping.getSprite());
        }
    }

    private void updateEntity(TrackEntity effect, float elapsed) {
        final PhysicsCache physics = this.state.getPhysics();
        final long effectId = effect.getId();
        List<SwitchEntity> spriteList = (List) physics.getEffectListsById().get(effectId);

        // The list is sized to the item count when first built; page i is placed at item i.
        if (spriteList == null) {
            spriteList = this.createEntityPages(effect);
            if (spriteList.isEmpty()) {
                return;
            }

            physics.getEffectListsById().put(effectId, spriteList);
        }

        for (int i = 0; i < effect.getItems().size(); ++i) {
            Geometry.Position tile = (Geometry.Position) effect.getItems().get(i);
            this.applyPage((SwitchEntity) spriteList.get(i), this.tileToScreen(tile), elapsed);
        }

    }

    private List<SwitchEntity> createEntityPages(TrackEntity effect) {
        Nodes.Node item = config.getBundle().getExplosions().get(effect.getCount());

        if (!item.hasSprite()) {
            return Collections.emptyList();
        } else {
            List<SwitchEntity> pages = new ArrayList();

            for (int i = 0; i < effect.getItems().size(); ++i) {
                SwitchEntity page = this.createSpritePage(item.getSprite());
                pages
                        .add(page);
            }

            return pages;
        }
    }

    private void updateMarker(LinkEntity item, float elapsed) {
        final PhysicsCache physics = this.state.getPhysics();
        final long eventId = item.getId();
        SwitchEntity page = (SwitchEntity) physics.getEventsById().get(eventId);
        // When no page can be made, nothing is cached and creation is tried again on the next
        // call.
        if (page == null) {
            page = this.createEventPage(item.getIcon());
            if (page == null) {
                return;
            }

            physics.getEventsById().put(eventId, page);
        }

        this.applyPage(page, this.tileToScreenOffset(item.getTarget(), 0.0F, item.getOffset()), elapsed);
    }

    private void updateGlobal(MovableEntity entity, float elapsed) {
        final PhysicsCache physics = this.state.getPhysics();
        final long entityId = entity.getId();
        SwitchEntity page = (SwitchEntity) physics.getSpritesById().get(entityId);

        if (page == null) {
            page = this.createGlobalPage(entity);
            if (page == null) {
                return;
            }

            physics.getSpritesById().put(entityId, page);
        }

        float offsetX = LayoutUtil.totalHeight((List) this.state.getEntityGroups().get(entityId));
        float offsetY = LayoutUtil.totalWidth((List) this.state.getEntityGroups().get(entityId));
        this.applyPage(page, this.tileToScreenOffset(entity.getPosition(), offsetX, offsetY), elapsed);
    }

    private SwitchEntity createGlobalPage(MovableEntity entity) {
        SwitchEntity sprite = null;
        // Hidden entities get no page, nor does an ActiveEntity with a null spec; any other entity
        // type gets a white size-4 default.
        if (!LayoutUtil.isVisible(this.state, entity)) {
            return null;
        } else {
            if (entity instanceof ActiveEntity) {
                Lights.Light spec = (((ActiveEntity) entity).getDetail());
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

    private void updateEffect(ArcEntity item, float elapsed) {
        final PhysicsCache physics = this.state.getPhysics();
        final long eventId = item.getId();
        SwitchEntity page = (SwitchEntity) physics.getEffectsById().get(eventId);
        if (page == null) {
            page = this.createIconPage(item.getLane());
            if (page == null) {
                return;
            }

            physics.getEffectsById().put(eventId, page);
        }

        this.applyPage(page, this.tileToScreenOffset(item.getFrom(), item.getDx(), item.getDy()), elapsed);
    }

    private SwitchEntity createEventPage(MapIcons.IconType kind) {
        // Only LEVEL, DEATH and QUEST_UPDATE get a page; every other kind returns null and the
        // marker is skipped.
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

    private void applyPage(SwitchEntity page, Vector2 position, float elapsed) {
        page.setPosition(position);
        page.extend(elapsed);

        // Whole units of the state's elapsed time; locked pages blink on even values, so 3.7 gives
        // 3 and no blink.
        int color = (int) this.state.getElapsed();
        if (page.isLocked()) {
            page.setPressed(color % 2 == 0);
        }
    }

    private Vector2 tileToScreen(Geometry.Position tile) {
        return this.tileToScreenOffset(tile, 0.0F, 0.0F);
    }

    private Vector2 tileToScreenOffset(Geometry.Position tile, float offsetX, float offsetY) {
        // Starts from the fixed (0,0) origin tile, then adds the caller's offsets and the viewport
        // offset.
        Vector2 position = LayoutUtil.positionOf(tile, originTile, 0.0F, 0.0F, this.state, this.pathing);
        position.add(offsetX, offsetY);
        position.add(this.pathing.getOffset());
        // Flips y against the world height: height 600 and y 100 give 500.
        position.y = this.pathing.getWorldSize().y - position.y;
        return position;
    }

    /**
     * Every page lives in the physics world, which getWorld creates on first use.
     */
    private SwitchEntity createSpritePage(Lights.Light spec) {
        return new SwitchEntity(this.state.getPhysics().getWorld(), spec);
    }
}
