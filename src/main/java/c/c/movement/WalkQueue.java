/*
 * Queues single-tile walkers for an entity. enqueue accepts a new Walker only while no walker is
 * current and the list does not hold exactly two; clearIfFinished drops the current walker once
 * its animation is done, which lets the next enqueue succeed. nextDirection takes the head walker
 * and returns its facing.
 */
package c.c.movement;

import app.entity.ColorEntity;
import game.types.world.Geometry;

import java.util.LinkedList;
import java.util.List;

public class WalkQueue {
    
    private final List<Walker> steps;
    private ColorEntity entity;
    private Walker current;
    
    public WalkQueue(ColorEntity entity) {
        this.entity = entity;
        this.steps = new LinkedList<>();
    }
    
    public void setEntity(ColorEntity entity) {
        this.entity = entity;
    }
    
    public void removeFirstStep() {
        steps.remove(0);
    }
    
    public Walker getCurrent() {
        return current;
    }
    
    public List<Walker> getSteps() {
        return steps;
    }
    
    public void clearIfFinished() {
        if (current != null && current.isWalkFinished()) {
            this.current = null;
        }
    }
    
    public Geometry.Heading.Direction nextDirection() {
        if (steps.isEmpty())
            return Geometry.Heading.Direction.UNKNOWN;
            
        // reset adds a full step length to the walker's distance, the span of its four animation
        // frames, so this walker reads as finished and the next clearIfFinished frees current.
        Walker step = steps.remove(0);
        step.reset();
        return step.getFacing();
    }
    
    public Walker enqueue(Geometry.Heading.Direction facing) {
        // Returns null when refused; the created walker is both current and the last list entry.
        if (this.current == null && steps.size() != 2) {
            // The step length is read from the entity at this moment, so setEntity affects only later
            // walkers.
            this.current = new Walker(entity.getSpeed(), facing);
            steps.add(current);
            return current;
        }
        
        return null;
    }
    
}
