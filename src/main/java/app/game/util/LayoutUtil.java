/*
 * Places movable entities in pixels from three parts. The first is the tile offset from the
 * player, and the second is the entity's summed walker offsets minus the player's. The third
 * centers sprites narrower than a tile. Sprite sizes come from the texture region picked by entity
 * kind from the ResourceSet.
 */
package app.game.util;

import game.types.effect.Effects;
import game.types.world.Geometry;
import app.session2.LevelState;
import app.bundle.ResourceSet;
import app.entity.ActiveEntity;
import app.entity.ColorEntity;
import app.entity.MovableEntity;
import app.entity.StaticEntity;
import c.c.movement.Walker;
import app.render.ViewportHelper;
import app.resource.GridPoint;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.List;

/**
 * Turns map positions into pixel positions on a 32-pixel tile grid, so a tile at the player's position
 * lands half a viewport in from the origin.
 */
public class LayoutUtil {

	// Entities owned by the level's own id are always visible, others only without the invisibility status
	public static boolean isVisible (LevelState level, MovableEntity entity) {
		return entity.getId() == level.getPlayerId() || !entity.getMarkers().containsKey(Effects.Effect.Type.INVISIBLE);
	}

	/**
	 * Sums the sub-tile offsets of every walker of one entity; null means no walkers and gives 0,
	 * like an empty list.
	 */
	public static float totalOffsetY (List<Walker> walkers) {
		if (walkers == null) {
			return 0;
		}
		float totalOffsetY = 0;
		for (Walker walker : walkers) {
			totalOffsetY += walker.getOffsetY();
		}
		return totalOffsetY;
	}

	public static Vector2 positionOf (MovableEntity entity, LevelState level, ResourceSet resourceSet, ViewportHelper viewport) {
		GridPoint pixelSize = sizeOf(entity, resourceSet);
		// An id missing from the map yields null, which the offset sums read as 0.
		List<Walker> walkers = level.getWalkersByEntityId().get(entity.getId());
		float baseX = totalOffsetX(walkers);
		float baseY = totalOffsetY(walkers);
		return positionOf(entity.getPosition(), pixelSize, baseX, baseY, level, viewport);
	}

	private static TextureRegion regionFor (MovableEntity entity, ResourceSet resourceSet) {
		// The kind checks run in this order, so a type passing both instanceof tests takes the
		// outfit branch. Anything else must be a StaticEntity, or the cast throws
		// ClassCastException.
		if (entity instanceof ColorEntity) {
			ColorEntity colorEntity = (ColorEntity) entity;
			return resourceSet.getOutfits().getRegion(Integer.toString(colorEntity.getOutfit().getId()));
		}
		if (entity instanceof ActiveEntity) {
			ActiveEntity activeEntity = (ActiveEntity) entity;
			return resourceSet.getMonsters().getRegion(Integer.toString(activeEntity.getLevel()));
		}

		StaticEntity staticEntity = (StaticEntity) entity;
		return resourceSet.getNpcs().getRegion(Integer.toString(staticEntity.getSpriteId()));
	}

	public static Vector2 positionOf (Geometry.Position mapPosition, GridPoint pixelSize, LevelState level, ViewportHelper viewport) {
		// With zero base offsets the result moves only with the player's own walkers.
		return positionOf(mapPosition, pixelSize, 0, 0, level, viewport);
	}

	public static Vector2 positionOf (Geometry.Position mapPosition,
	                                  GridPoint pixelSize,
	                                  float baseX,
	                                  float baseY,
	                                  LevelState level,
	                                  ViewportHelper viewport) {
		Geometry.Position playerPosition = level.getPlayerPosition();
		// With halfTilesX 12, an entity 2 tiles right of the player, no walkers and a
		// 24-pixel-wide sprite: 32 * (2 + 12) + 0 + (32 - 24) / 2 = 448 + 4 = 452.
		float pixelX = (32 * (mapPosition.getX() - playerPosition.getX() + (viewport.getHalfTilesX())) + adjustX(level, baseX) + (32 - pixelSize.x) / 2f);
		float pixelY = (32 * (mapPosition.getY() - playerPosition.getY() + (viewport.getHalfTilesY())) + adjustY(level, baseY) + (32 - pixelSize.y) / 2f);
		return new Vector2(pixelX, pixelY);
	}

	private static float adjustY (LevelState level, float dy) {
		// For the player's own entity the walker base and this subtraction cancel. The player
		// stays on the center tile while everything else shifts against its move.
		return dy - totalOffsetY(level.getWalkersByEntityId().get(level.getPlayerId()));
	}

	public static GridPoint sizeOf (MovableEntity entity, ResourceSet set) {
		return sizeOf(regionFor(entity, set));
	}

	/**
	 * The width is split into three frames for each of the four facings, 12 equal columns: a
	 * 384-wide region gives 32.
	 */
	public static GridPoint sizeOf (TextureRegion region) {
		int facingCount = Geometry.Heading.Direction.values().length - 1;
		// Integer division truncates, so a 390-wide region also gives 32. The height is the whole
		// region, a single row of frames.
		return new GridPoint(region.getRegionWidth() / (3 * facingCount), region.getRegionHeight());
	}

	public static float totalOffsetX (List<Walker> walkers) {
		if (walkers == null) {
			return 0;
		}
		float totalOffsetX = 0;
		for (Walker walker : walkers) {
			totalOffsetX += walker.getOffsetX();
		}
		return totalOffsetX;
	}

	private static float adjustX (LevelState level, float dx) {
		return dx - totalOffsetX(level.getWalkersByEntityId().get(level.getPlayerId()));
	}
}
