/*
 * Draws every entity's sprite, sorted by grid row and then column so that later rows are drawn
 * over earlier ones. Each type picks its own sheet: players draw a base outfit plus three tinted
 * overlays, monsters cycle walk frames when animated, and NPCs use a single sprite id. Each path
 * ends in drawSpriteFrame, which cuts one frame from a sheet laid out by direction and pose. That
 * method lets an active walker choose the pose and applies invisibility and presence fading
 * through the batch alpha.
 */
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
import java.util.Collections;
import java.util.List;

public class SpriteLayer extends BaseDrawer {
    public SpriteLayer(RenderContext context) {
        super(context);
    }

    public void render() {
        // Copied into a list so sorting leaves the game's map untouched.
        List<MovableEntity> entities = new ArrayList<>(context.getGame().getEntities().values());
        Collections.sort(entities, this::compareByPosition);

        for (MovableEntity entity : entities) {
            drawEntity(entity);
        }
    }

    private int compareByPosition(MovableEntity it1, MovableEntity it2) {
        Geometry.Position item1Position = it1.getPosition();
        Geometry.Position item2Position = it2.getPosition();
        // Subtraction gives the order: y 3 against y 5 yields -2, so the first entity draws first;
        // equal rows fall back to x.
        int yDelta = item1Position.getY() - item2Position.getY();
        if (yDelta != 0) {
            return yDelta;
        }
        return item1Position.getX() - item2Position.getX();
    }

    private void drawEntity(MovableEntity entity) {
        ResourceSet bundle = context.getAssets().getResources();
        ViewportHelper helper = context.getViewport();
        Vector2 position = LayoutUtil.positionOf(entity, context.getGame(), bundle, helper);

        // ColorEntity is tested first, and entities of none of the three types are not drawn.
        if (entity instanceof ColorEntity) {
            drawPlayerSprites((ColorEntity) entity, position);
        } else if (entity instanceof ActiveEntity) {
            drawMonsterSprite((ActiveEntity) entity, position);
        } else if (entity instanceof StaticEntity) {
            drawNpcSprite((StaticEntity) entity, position);
        }
    }

    private float opacityOf(MovableEntity entity) {
        float opacity = 1;
        // Invisible entities drop to 0.1 opacity. A presence fade can lower them further but never
        // raise them, so ratio 0.5 still gives 0.1.
        if (entity.getMarkers().containsKey(Effects.Effect.Type.INVISIBLE)) {
            opacity = 0.1f;
        }
        GateEntity presence = context.getGame().getPresence().get(entity.getId());
        if (presence == null) {
            return opacity;
        }
        return Math.min(opacity, presence.ratio());
    }

    private void drawPlayerSprites(ColorEntity player, Vector2 position) {
        TextureRegionCache outfits = context.getAssets().getResources().getOutfits();

        String spriteId = Integer.toString(player.getOutfit().getId());
        TextureRegion base = outfits.getRegion(spriteId);
        drawSprite(player, base, position);

        Batch batch = context.getBatch();
        // Overlays share the outfit id with a suffix and are drawn in order over the base.
        TextureRegion primaryOverlay = outfits.getRegion(spriteId + "_primary");
        // drawSpriteFrame resets the batch to white after each draw, so each overlay sets its tint
        // again just before drawing.
        batch.setColor(player.getPrimaryColor());
        drawSprite(player, primaryOverlay, position);

        TextureRegion secondaryOverlay = outfits.getRegion(spriteId + "_secondary");
        batch.setColor(player.getSecondaryColor());
        drawSprite(player, secondaryOverlay, position);

        TextureRegion skinOverlay = outfits.getRegion(spriteId + "_skin");
        batch.setColor(player.getSkinColor());
        drawSprite(player, skinOverlay, position);
    }

    private void drawMonsterSprite(ActiveEntity entity, Vector2 position) {
        // Monster sheets are keyed by the entity level as a string.
        String spriteName = Integer.toString(entity.getLevel());
        TextureRegion region = context.getAssets().getResources().getMonsters().getRegion(spriteName);
        if (!entity.isAnimated()) {
            drawSprite(entity, region, position);
            return;
        }
        int walkSprites = Walker.FootStep.values().length;
        // Advances 3 frames per unit of elapsed time, wrapping over the FootStep count; elapsed
        // 2.5 gives 7 before the wrap.
        int spriteIndex = (int) (context.getGame().getElapsed() * 3) % walkSprites;
        drawSpriteFrame(entity, region, position, spriteIndex);
    }

    private void drawNpcSprite(StaticEntity entity, Vector2 position) {
        String assetId = Integer.toString(entity.getSpriteId());
        TextureRegion region = context.getAssets().getResources().getNpcs().getRegion(assetId);
        drawSprite(entity, region, position);
    }

    private void drawSprite(MovableEntity entity, TextureRegion region, Vector2 position) {
        int pose = Walker.FootStep.STANDING.ordinal();
        drawSpriteFrame(entity, region, position, pose);
    }

    private void drawSpriteFrame(MovableEntity entity, TextureRegion region, Vector2 position, int pose) {
        GridPoint tileSize = LayoutUtil.sizeOf(region);
        List<Walker> walkers = context.getGame().getWalkersByEntityId().get(entity.getId());
        // The walker with the shortest step length supplies the frame, overriding the pose passed
        // in, including animated monster frames.
        Walker walker = findShortestStep(walkers);
        if (walker != null) {
            pose = walker.getCurrentFrame().ordinal();
        }
        // Each direction holds 3 frames side by side, starting with direction number 1: a 32-wide
        // tile, direction 2 and pose 1 give 32 * (3 + 1) = 128.
        int offsetX = tileSize.x * ((entity.getDirection().getNumber() - 1) * 3 + pose);
        Batch batch = context.getBatch();

        float opacity = opacityOf(entity);
        Color color = null;
        // Keeps the current tint, such as an outfit overlay color, and replaces only its alpha.
        if (opacity != 1) {
            color = batch.getColor();
            batch.setColor(color.r, color.g, color.b, opacity);
        }

        TextureRegion frame = new TextureRegion(region, offsetX, 0, tileSize.x, tileSize.y);
        drawRegion(frame, position.x, position.y);
        // Always restores white so tints do not carry into later draws.
        batch.setColor(Color.WHITE);
    }

    private Walker findShortestStep(List<Walker> walkers) {
        // A null or empty walker list gives null, leaving the given pose in place; on equal step
        // lengths the first walker wins.
        if (walkers == null) {
            return null;
        }
        Walker result = null;
        for (Walker walker : walkers) {
            if (result == null || walker.getStepLength() < result.getStepLength()) {
                result = walker;
            }
        }
        return result;
    }
}
