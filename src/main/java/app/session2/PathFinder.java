package app.session2;

import app.rpc.shop.outfit.shape.area.Direction;
import app.rpc.world.map.grid.TilePos;
import app.rpc.world.map.grid.compass.Heading;
import app.bundle.data.SignalCache;
import app.entity.SegmentIndex;
import c.c.movement.MovementUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

/**
 * Breadth-first flood fill over every heading; the allowed-offset check uses the total offset from
 * start, not the single step.
 */
class PathFinder {
    /**
     * Finds all tiles reachable from start tile whose offset from start is allowed.
     */
    static List<TilePos> findReachableTiles(TilePos start, Set<Direction> directions,
            SegmentIndex segments, SignalCache cache) {
        // If start is blocked, return empty list
        if (MovementUtil.isBlocked(start, segments, cache)) {
            // A blocked start yields an empty list; otherwise start is always in the result.
            return Collections.emptyList();
        }

        // Initialize BFS structures
        Set<TilePos> visited = new HashSet<>();
        Queue<TilePos> queue = new LinkedList<>();
        queue.add(start);

        // Flood-fill traversal
        while (!queue.isEmpty()) {
            TilePos current = queue.poll();
            // Tiles are marked visited when polled, so a tile can be queued twice; the set keeps
            // the result free of duplicates.
            visited.add(current);

            // Explore all neighbors
            for (Heading heading : Heading.values()) {
                TilePos neighbor = MovementUtil.stepFrom(current, heading);

                // Skip visited
                if (visited.contains(neighbor)) {
                    continue;
                }

                // Skip offsets from start that are not allowed
                Direction travelDir = directionBetween(start, neighbor);
                if (!directions.contains(travelDir)) {
                    continue;
                }

                // Skip blocked tiles
                if (MovementUtil.isBlocked(neighbor, segments, cache)) {
                    continue;
                }

                queue.add(neighbor);
            }
        }

        // Order follows the HashSet and is not stable between calls.
        return new ArrayList<>(visited);
    }

    private static Direction directionBetween(TilePos a, TilePos b) {
        Direction.DirectionBuilder builder = Direction.builder();
        builder.setDx(b.getX() - a.getX());
        builder.setDy(b.getY() - a.getY());
        return builder.build();
    }
}
