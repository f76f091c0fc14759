/*
 * Breadth-first search from a start tile. The queue holds tiles still to expand, and visited holds
 * those already expanded. A neighbor is queued only if its offset from start is one of the allowed
 * Members and MovementUtil finds it unoccupied. The result is the visited set copied into a list.
 */
package app.session2;

import game.data.content.Groups.Group.Member;
import game.types.world.Geometry.Position;
import game.types.world.Geometry.Heading.Direction;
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
class FloodFill {
    /**
     * Finds all tiles reachable from start tile whose offset from start is allowed.
     */
    static List<Position> findReachableTiles(Position start, Set<Member> allowedOffsets,
            SegmentIndex segments, SignalCache cache) {
        // If start is blocked, return empty list
        if (MovementUtil.hasOccupiedTile(start, segments, cache)) {
            // A blocked start yields an empty list; otherwise start is always in the result.
            return Collections.emptyList();
        }

        // Initialize BFS structures
        Set<Position> visited = new HashSet<>();
        // LinkedList used as a FIFO queue, so tiles are expanded in order of step count from
        // start.
        Queue<Position> queue = new LinkedList<>();
        queue.add(start);

        // Flood-fill traversal
        while (!queue.isEmpty()) {
            Position current = queue.poll();
            // Tiles are marked visited when polled, so a tile can be queued twice; the set keeps
            // the result free of duplicates.
            visited.add(current);

            // Explore all neighbors
            for (Direction heading : Direction.values()) {
                // One step in this heading from the tile being expanded.
                Position neighbor = MovementUtil.positionOf(current, heading);

                // Skip visited
                if (visited.contains(neighbor)) {
                    continue;
                }

                // Skip offsets from start that are not allowed
                Member offset = offsetBetween(start, neighbor);
                // The Member looked up is measured from start, not from current. With start (10,
                // 10) and neighbor (12, 9), the offset is x 2, y -1.
                if (!allowedOffsets.contains(offset)) {
                    continue;
                }

                // Skip blocked tiles
                if (MovementUtil.hasOccupiedTile(neighbor, segments, cache)) {
                    continue;
                }

                // A tile can be queued by several neighbors before it is polled, and each copy is
                // then expanded again.
                queue.add(neighbor);
            }
        }

        // Order follows the HashSet and is not stable between calls.
        return new ArrayList<>(visited);
    }

    /**
     * Builds b minus a as a Member so that allowedOffsets can match it by protobuf equality. Start
     * itself is never checked against this.
     */
    private static Member offsetBetween(Position a, Position b) {
        Member.Builder builder = Member.newBuilder();
        builder.setX(b.getX() - a.getX());
        builder.setY(b.getY() - a.getY());
        return builder.build();
    }
}
