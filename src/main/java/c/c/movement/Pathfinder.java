/*
 * Finds a route of single-tile compass steps between two positions. findPath takes tiles from a
 * priority queue by step count and records each tile's cost in visited when first reached. It
 * skips tiles already visited, more than five tiles from the start on either axis, obstructed, or
 * active. Once the target is reached, buildPath walks back through the recorded costs and returns
 * the steps in walking order; a search that runs out of tiles returns an empty list.
 */
package c.c.movement;

import app.bundle.data.SignalCache;
import app.entity.SegmentIndex;
import game.types.world.Geometry;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

public class Pathfinder {
    
    // searches outward by step cost, staying close to the start tile
    public static List<Geometry.Heading.Direction> findPath(Geometry.Position from, Geometry.Position to, SegmentIndex index,
                                                     SignalCache cache, Set<Geometry.Position> obstacles) {
        PriorityQueue<PathNode> queue = new PriorityQueue<>();
        Map<Geometry.Position, Integer> visited = new HashMap<>();
        
        PathNode node = new PathNode(from, 0);
        queue.add(node);
        // The start gets cost 0 and is never run through the filters below, so a route may begin
        // on a blocked tile.
        visited.put(node.position, node.cost);
        
        while (!queue.isEmpty()) {
            node = queue.poll();
            
            for (Geometry.Heading.Direction orientation : Geometry.Heading.Direction.values()) {
                Geometry.Position step = MovementUtil.positionOf(node.position, orientation);
                
                // A constant with no case in positionOf yields the node's own position, which is
                // already in visited, so it is skipped here.
                if (visited.containsKey(step))
                    continue;
                
                // Keeps the search inside an 11 by 11 square around from, which bounds the queue.
                if (MovementUtil.isFarAway(from, step))
                    continue;
                
                if (MovementUtil.isObstructed(step, index, cache, obstacles))
                    continue;
                
                // This filter also applies to the target, so a target on an active tile is
                // never reached.
                if (MovementUtil.hasActiveTile(step, index, cache))
                    continue;
                
                // Each step costs one, so tiles leave the queue in breadth-first order and each
                // recorded cost is the fewest steps from the start.
                PathNode stepNode = new PathNode(step, node.cost + 1);
                visited.put(stepNode.position, stepNode.cost);
                
                // When to equals from it is already visited, so no step matches it and the search
                // ends with an empty list.
                if (stepNode.position.equals(to))
                    return buildPath(visited, from, to);
                
                queue.add(stepNode);
            }
        }
        
        return Collections.emptyList();
    }
    
    // walks back from the target along falling costs, then turns the steps around
    private static List<Geometry.Heading.Direction> buildPath(Map<Geometry.Position, Integer> visited, Geometry.Position from, Geometry.Position to) {
        List<Geometry.Heading.Direction> steps = new LinkedList<>();
        
        // From (0,0) to (2,0) with nothing blocked: at (2,0), cost 2, only (1,0) has a lower cost,
        // so WEST is added; WEST again reaches (0,0); reversing and flipping [WEST, WEST] gives
        // [EAST, EAST].
        while (!to.equals(from)) {
            int cost = visited.get(to);
            Geometry.Heading.Direction step = previousDirection(visited, to, cost);
            steps.add(step);
            to = MovementUtil.positionOf(to, step);
        }
        
        Collections.reverse(steps);
        List<Geometry.Heading.Direction> result = new LinkedList<>();
        for (Geometry.Heading.Direction step : steps) {
            result.add(MovementUtil.opposite(step));
        }
        
        return result;
    }
    
    private static Geometry.Heading.Direction previousDirection(Map<Geometry.Position, Integer> visited, Geometry.Position position, int cost) {
        for (Geometry.Heading.Direction orientation : Geometry.Heading.Direction.values()) {
            Geometry.Position step = MovementUtil.positionOf(position, orientation);
            Integer stepCost = visited.get(step);
            
            // Each recorded tile except the start was reached from a neighbour one cost lower, so
            // a match exists and the walk back always reaches from.
            if (stepCost != null && stepCost < cost)
                return orientation;
        }
        
        return Geometry.Heading.Direction.UNKNOWN;
    }
    
    private static final class PathNode implements Comparable<PathNode> {
        
        private final Geometry.Position position;
        private final int cost;
        
        PathNode(Geometry.Position position, int cost) {
            this.position = position;
            this.cost = cost;
        }
        
        @Override
        public int compareTo(PathNode o) {
            // Orders by cost alone, so tiles with equal cost come out in no fixed order.
            return this.cost - o.cost;
        }
    }
    
}
