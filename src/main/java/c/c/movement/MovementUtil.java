/*
 * Tile-grid helpers for movement. positionOf moves a position one tile, with NORTH lowering y and
 * SOUTH raising it. The three tile checks read up to three appearance layers of a tile, sprite id,
 * middle and top, and look each present one up in the signal cache. The range checks use square
 * boxes rather than circles, and the step methods apply positionOf to an entity.
 */
package c.c.movement;

import app.bundle.data.SignalCache;
import app.entity.MovableEntity;
import app.entity.SegmentIndex;
import game.types.world.Geometry;
import game.types.world.Appearances;

import java.util.Set;

public class MovementUtil {
    
    /**
     * Builds a new position from a builder copy; a constant with no case here, such as UNKNOWN,
     * returns the position unchanged.
     */
    public static Geometry.Position positionOf(Geometry.Position position, Geometry.Heading.Direction orientation) {
        Geometry.Position.Builder builder = position.toBuilder();
        
        switch (orientation) {
            case NORTH:
                builder.setY(builder.getY() - 1);
                break;
            case SOUTH:
                builder.setY(builder.getY() + 1);
                break;
            case EAST:
                builder.setX(builder.getX() + 1);
                break;
            case WEST:
                builder.setX(builder.getX() - 1);
                break;
        }
        
        return builder.build();
    }
    
    /**
     * Any constant besides the four compass directions maps to UNKNOWN.
     */
    public static Geometry.Heading.Direction opposite(Geometry.Heading.Direction orientation) {
        switch (orientation) {
            case NORTH:
                return Geometry.Heading.Direction.SOUTH;
            case SOUTH:
                return Geometry.Heading.Direction.NORTH;
            case EAST:
                return Geometry.Heading.Direction.WEST;
            case WEST:
                return Geometry.Heading.Direction.EAST;
        }
        
        return Geometry.Heading.Direction.UNKNOWN;
    }
    
    public static boolean hasOccupiedTile(Geometry.Position position, SegmentIndex index, SignalCache cache) {
        Appearances.Appearance links = index.builderFor(position).getAppearance();
        // The has-check before each lookup means a missing layer is never looked up; one occupied
        // layer is enough for true.
        return (links.hasSpriteId() && cache.get(links.getSpriteId()).getOccupied())
                || (links.hasMiddle() && cache.get(links.getMiddle()).getOccupied())
                || (links.hasTop() && cache.get(links.getTop()).getOccupied());
    }
    
    public static boolean hasActiveTile(Geometry.Position position, SegmentIndex index, SignalCache cache) {
        Appearances.Appearance links = index.builderFor(position).getAppearance();
        // Same layer scan as hasOccupiedTile, but reading the active flag; Pathfinder uses this to
        // refuse a tile.
        return (links.hasSpriteId() && cache.get(links.getSpriteId()).getActive())
                || (links.hasMiddle() && cache.get(links.getMiddle()).getActive())
                || (links.hasTop() && cache.get(links.getTop()).getActive());
    }
    
    public static boolean isObstructed(Geometry.Position position, SegmentIndex index, SignalCache cache, Set<Geometry.Position> obstacles) {
        // The obstacle set is tested first and short-circuits, so a listed position is blocked
        // without touching the tile data.
        if (obstacles.contains(position))
            return true;
            
        Appearances.Appearance links = index.builderFor(position).getAppearance();
        return (links.hasSpriteId() && cache.get(links.getSpriteId()).getObstructing())
                || (links.hasMiddle() && cache.get(links.getMiddle()).getObstructing())
                || (links.hasTop() && cache.get(links.getTop()).getObstructing());
    }
    
    public static boolean isFarAway(Geometry.Position center, Geometry.Position position) {
        // True when the position lies outside the 11 by 11 box around center; with center (0,0),
        // (6,0) is far away but (5,5) is not.
        return Math.abs(center.getX() - position.getX()) > 5 || Math.abs(center.getY() - position.getY()) > 5;
    }
    
    public static boolean isWithin(Geometry.Position center, Geometry.Position position, int range) {
        // Both axes must be within range, so diagonals count: (2,2) is within range 2 of (0,0).
        return Math.abs(center.getX() - position.getX()) <= range
                && Math.abs(center.getY() - position.getY()) <= range;
    }
    
    public static boolean isAdjacent(Geometry.Position center, Geometry.Position position) {
        // Covers the eight surrounding tiles and center itself.
        return isWithin(center, position, 1);
    }
    
    /**
     * Moves one tile without changing the entity's facing.
     */
    public static void stepEntity(MovableEntity entity, Geometry.Heading.Direction orientation) {
        Geometry.Position newPosition = positionOf(entity.getPosition(), orientation);
        entity.setPosition(newPosition);
    }
    
    public static void stepAndTurn(MovableEntity entity, Geometry.Heading.Direction orientation) {
        stepEntity(entity, orientation);
        // The position changes first, then the facing is set to the step direction.
        entity.setDirection(orientation);
    }
    
}
