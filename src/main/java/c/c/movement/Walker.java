/*
 * Tracks one tile step by walked distance, in the same units as the step length. The four-frame
 * animation gives each frame a quarter of the step length, so the whole step spans one step
 * length. Both the frame and the pixel offsets toward the destination tile are read from the same
 * distance.
 */
package c.c.movement;

import game.types.world.Geometry;
import com.badlogic.gdx.graphics.g2d.Animation;

public class Walker {
    
    private final float stepLength;
    private final Geometry.Heading.Direction facing;
    private final Animation<FootStep> walkAnimation;
    
    /**
     * Grows only through advance and reset; frame and offsets both read it.
     */
    private float distance;
    
    public Walker(float stepLength, Geometry.Heading.Direction facing) {
        this.stepLength = stepLength;
        this.facing = facing;
        this.walkAnimation = new Animation<>(stepLength / 4, FootStep.LEFT_FOOT, FootStep.RIGHT_FOOT, FootStep.LEFT_FOOT,
                FootStep.RIGHT_FOOT);
    }
    
    // pixels covered so far on a 32 pixel tile
    private float tileProgress() {
        return distance * 32 / stepLength;
    }
    
    public void advance(float d) {
        distance += d;
    }
    
    public void reset() {
        advance(stepLength);
    }
    
    public float getOffsetX() {
        // With step length 0.4 and distance 0.1, tileProgress is 8, so an EAST walker is drawn 24
        // pixels short of its tile, reaching 0 at distance 0.4.
        if (facing == Geometry.Heading.Direction.EAST)
            return tileProgress() - 32;
        if (facing == Geometry.Heading.Direction.WEST)
            return 32 - tileProgress();
        return 0;
    }
    
    public float getOffsetY() {
        // The sign matches positionOf, where NORTH lowers y.
        if (facing == Geometry.Heading.Direction.NORTH)
            return 32 - tileProgress();
        if (facing == Geometry.Heading.Direction.SOUTH)
            return tileProgress() - 32;
        return 0;
    }
    
    public Geometry.Heading.Direction getFacing() {
        return facing;
    }
    
    public float getStepLength() {
        return stepLength;
    }
    
    public FootStep getCurrentFrame() {
        // Frames alternate left and right foot; STANDING is not among them, and past the end the
        // last frame stays.
        return walkAnimation.getKeyFrame(distance);
    }
    
    public boolean isWalkFinished() {
        // True once distance passes the four frames' total, one step length.
        return walkAnimation.isAnimationFinished(distance);
    }
    
    public enum FootStep {
        RIGHT_FOOT,
        STANDING,
        LEFT_FOOT,
    }
    
}
