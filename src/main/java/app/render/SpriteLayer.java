package app.render;

import app.bundle.ResourceSet;
import app.entity.ActiveEntity;
import app.entity.ColorEntity;
import app.entity.GateEntity;
import app.entity.MovableEntity;
import app.entity.StaticEntity;
import app.game.util.LayoutUtil;
import c.c.movement.Walker;
import app.resource.GridPoint;
import app.resource.TextureRegionCache;
import game.types.effect.Effects;
import game.types.world.Geometry;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Draws entity sprites, with later entities overlapping earlier ones.
 */
public class SpriteLayer extends BaseDrawer {
    public SpriteLayer(RenderContext context) {
        super(context);
    }

    public void render() {
        Collection<MovableEntity> collection = context.getGame().getEntities().values();
        List<MovableEntity> entities = new ArrayList<>(collection);
        // Sorting a copy leaves the game's map untouched. Ordering by row, then column, draws
        // entities further along y on top.
        Collections.sort(entities, this::compareByPosition);

        for (MovableEntity entity : entities) {
            drawEntity(entity);
        }
    }

    private int compareByPosition(MovableEntity it1, MovableEntity it2) {
        Geometry.Position item1Position = it1.getPosition();
        Geometry.Position item2Position = it2.getPosition();
        int yDelta = item1Position.getY() - item2Position.getY();
        if (yDelta != 0) {
            return yDelta;
        }
        return item1Position.getX() - item2Position.getX();
    }

    private void drawEntity(MovableEntity entity) {
        ResourceSet bundle = context.getState().getResources();
        ViewportHelper helper = context.getViewport();
        Vector2 position = LayoutUtil.positionOf(entity, context.getGame(), bundle, helper);

        if (entity instanceof ColorEntity) {
            drawPlayerSprites((ColorEntity) entity, position);
        } else if (entity instanceof ActiveEntity) {
            drawNpcSprite((ActiveEntity) entity, position);
        } else if (entity instanceof StaticEntity) {
            drawMonsterSprite((StaticEntity) entity, position);
        }
    }

    private float opacityOf(MovableEntity entity) {
        float opacity = 1;
        // Invisible entities drop to 0.1 opacity. A projectile can fade them further but never
        // raise them, so ratio 0.5 still gives 0.1.
        if (entity.getMarkers().containsKey(Effects.Effect.Type.INVISIBLE)) {
            opacity = 0.1f;
        }
        GateEntity projectile = context.getGame().getProjectiles().get(entity.getId());
        if (projectile == null) {
            return opacity;
        }
        return Math.min(opacity, projectile.ratio());
    }

    private void drawPlayerSprites(ColorEntity player, Vector2 position) {
        TextureRegionCache playerTexture = context.getState().getResources().getOutfits();

        String spriteId = Integer.toString(player.getOutfit().getId());
        TextureRegion base = playerTexture.getRegion(spriteId);
        drawSprite(player, base, position);

        Batch batch = context.getBatch();
        TextureRegion primaryOverlay = playerTexture.getRegion(spriteId + "_primary");
        // Each overlay's tint must be set right before drawing it, because drawSpriteFrame resets
        // the batch to white afterwards.
        batch.setColor(player.getPrimaryColor());
        drawSprite(player, primaryOverlay, position);

        TextureRegion secondaryOverlay = playerTexture.getRegion(spriteId + "_secondary");
        batch.setColor(player.getSecondaryColor());
        drawSprite(player, secondaryOverlay, position);

        TextureRegion skinOverlay = playerTexture.getRegion(spriteId + "_skin");
        batch.setColor(player.getSkinColor());
        drawSprite(player, skinOverlay, position);
    }

    private void drawNpcSprite(ActiveEntity entity, Vector2 position) {
        String spriteName = Integer.toString(entity.getLevel());
        TextureRegion region = context.getState().getResources().getMonsters().getRegion(spriteName);
        if (!entity.isFlagged()) {
            drawSprite(entity, region, position);
            return;
        }
        int walkSprites = Walker.FootStep.values().length;
        // Advances 3 frames per unit of elapsed time. With n foot steps, the index is
        // floor(elapsed*3) mod n, and elapsed 2.5 gives 7 mod n.
        int spriteIndex = (int) (context.getGame().getElapsed() * 3) % walkSprites;
        drawSpriteFrame(entity, region, position, spriteIndex);
    }

    private void drawMonsterSprite(StaticEntity entity, Vector2 position) {
        String assetId = Integer.toString(entity.getCount());
        TextureRegion region = context.getState().getResources().getNpcs().getRegion(assetId);
        drawSprite(entity, region, position);
    }

    private void drawSprite(MovableEntity entity, TextureRegion region, Vector2 position) {
        // Standing is only the default; an active walker replaces it in drawSpriteFrame.
        int pose = Walker.FootStep.STANDING.ordinal();
        drawSpriteFrame(entity, region, position, pose);
    }

    private void drawSpriteFrame(MovableEntity entity, TextureRegion region, Vector2 position, int pose) {
        GridPoint tileSize = LayoutUtil.sizeOf(region);
        List<Walker> walkers = context.getGame().getEntityGroups().get(entity.getId());
        // The walker with the shortest step length supplies the frame, overriding the pose passed
        // in, including animated NPC frames.
        Walker walker = findLowestLayer(walkers);
        if (walker != null) {
            pose = walker.getCurrentFrame().ordinal();
        }
        // Frames are laid out 3 per direction with direction ordinals starting at 1. Tile 16,
        // ordinal 2 and pose 1 give 16 * (3 + 1) = 64.
        int offsetX = tileSize.x * ((entity.getDirection().getNumber() - 1) * 3 + pose);
        Batch batch = context.getBatch();

        float opacity = opacityOf(entity);
        Color color = null;
        // Only alpha is replaced, so an overlay tint set by the caller keeps its rgb.
        if (opacity != 1) {
            color = batch.getColor();
            batch.setColor(color.r, color.g, color.b, opacity);
        }

        TextureRegion region2 = new TextureRegion(region, offsetX, 0, tileSize.x, tileSize.y);
        drawRegion(region2, position.x, position.y);
        batch.setColor(Color.WHITE);
    }

    private Walker findLowestLayer(List<Walker> walkers) {
        if (walkers == null) {
            return null;
        }
        Walker result = null;
        for (Walker walker : walkers) {
            // Ties keep the earlier walker in list order; a null list yields no walker.
            if (result == null || walker.getStepLength() < result.getStepLength()) {
                result = walker;
            }
        }
        return result;
    }
}
