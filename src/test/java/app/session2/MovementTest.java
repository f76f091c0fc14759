/*
 * Drives LevelUpdater's walker and its WalkQueue, and feeds server replies through
 * ServerMessageHandler so both act on one LevelState. It then calls Pathfinder and FloodFill
 * directly on map 1's data. The walking test follows one order: walkerFor moves the player's
 * position at once, updateWalkers animates the step over 0.5 s, the queue keeps each step until
 * the server answers it, and a refusal puts the player back on the server's position. The path and
 * area tests pass the creatures as a set of positions, next to the tile table in which TestWorld
 * made the torch occupied and active.
 */
package app.session2;

import static app.session2.TestWorld.point;
import static game.types.world.Geometry.Heading.Direction.EAST;
import static game.types.world.Geometry.Heading.Direction.NORTH;
import static game.types.world.Geometry.Heading.Direction.SOUTH;
import static game.types.world.Geometry.Heading.Direction.WEST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.entity.SegmentIndex;
import c.c.movement.Pathfinder;
import c.c.movement.WalkQueue;
import c.c.movement.Walker;
import game.protocol.GameMessages;
import game.types.player.Titles;
import game.types.world.Geometry;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Walking on map 1 as GameScreen drives it (LevelUpdater's walker, the server's replies through
 * ServerMessageHandler), and the paths and areas worked out on it. The map has walls along x = 0
 * and y = 0; the torch on (4, 4) is made occupied and active by TestWorld.
 */
public class MovementTest {

    /**
     * Segment index of map 1, shared by the static path and area checks.
     */
    private static final SegmentIndex MAP = TestWorld.DATA.getMaps().indexFor(1);

    /**
     * A server message of one entity update for the player that carries a single heading; the
     * handler takes it as the server accepting one step that way.
     */
    private static GameMessages.LegacyServerMessage step(Geometry.Heading.Direction direction) {
        return GameMessages.LegacyServerMessage.newBuilder().setEntityList(
                GameMessages.EntityUpdate.newBuilder().setId(TestWorld.PLAYER).setLocation(direction)).build();
    }

    @Test
    public void stepsWaitForTheWalkAndTheServerAndARefusedStepIsUndone() {
        // Player 7 at (2, 2), so east leads to (3, 2); with speed 0 each step lasts 0.5 s.
        LevelState level = TestWorld.level(2, 2, 1, Titles.Title.Type.WARRIOR);
        LevelUpdater updater = new LevelUpdater(level, TestWorld.DATA);
        WalkQueue queue = updater.getWalkQueue();
        ServerMessageHandler handler = new ServerMessageHandler(level, queue, null, null);

        // The position and facing change before any time passes; the walker only draws the move.
        Walker east = updater.walkerFor(EAST);
        assertEquals(point(3, 2), level.getPlayerPosition());
        assertEquals(point(3, 2), level.getPlayer().getPosition());
        assertEquals(EAST, level.getPlayer().getDirection());
        // no second step while the first is being walked
        assertNull(updater.walkerFor(NORTH));
        // After a quarter second, half of the 0.5 s step, the offset is -16: the drawing still
        // trails the tile the player already holds.
        updater.updateWalkers(0.25f);
        assertEquals(-16f, east.getOffsetX(), 0f);
        // An unfinished walker stays current after clearIfFinished.
        queue.clearIfFinished();
        assertSame(east, queue.getCurrent());
        updater.updateWalkers(0.25f);
        queue.clearIfFinished();
        // The walk is done and current is cleared, but the east step stays in getSteps because the
        // server has not answered it.
        assertNull(queue.getCurrent());

        // North lowers y: (3, 2) becomes (3, 1).
        Walker north = updater.walkerFor(NORTH);
        assertEquals(point(3, 1), level.getPlayerPosition());
        assertEquals(Arrays.asList(east, north), queue.getSteps());
        // the server takes the first step, then refuses the second while it is walked: the player goes back
        handler.dispatchMessage(step(EAST));
        // The confirmed east step sets the server position and leaves the step list, and only
        // north remains.
        assertEquals(point(3, 2), level.getServerPosition());
        assertEquals(Collections.singletonList(north), queue.getSteps());
        // A MoveError in the refresh field refuses the pending step. The player goes back to the
        // server position (3, 2), keeps facing north, and the step list is emptied.
        handler.dispatchMessage(GameMessages.LegacyServerMessage.newBuilder().setRefresh(GameMessages.MoveError.getDefaultInstance()).build());
        assertEquals(point(3, 2), level.getPlayerPosition());
        assertEquals(point(3, 2), level.getPlayer().getPosition());
        assertEquals(NORTH, level.getPlayer().getDirection());
        assertTrue(queue.getSteps().isEmpty());
        queue.clearIfFinished();
        assertNull(queue.getCurrent());

        // two steps the server has not answered hold the third back
        updater.updateWalkers(0.5f);
        assertNotNull(updater.walkerFor(SOUTH));
        updater.updateWalkers(0.5f);
        queue.clearIfFinished();
        assertNotNull(updater.walkerFor(SOUTH));
        updater.updateWalkers(0.5f);
        queue.clearIfFinished();
        assertNull(queue.getCurrent());
        assertNull(updater.walkerFor(SOUTH));
        assertEquals(point(3, 4), level.getPlayerPosition());
    }

    @Test
    public void stepsOntoAWallOrACreatureAreRefused() {
        // Player 7 at (1, 2) with player 8, a mage, at (2, 2). West is the wall tile (0, 2) and
        // east is the other player. Both are refused without moving, turning or queuing, and south
        // to (1, 3) is still allowed.
        LevelState level = TestWorld.level(1, 2, 1, Titles.Title.Type.WARRIOR, TestWorld.player(8, point(2, 2), 1, Titles.Title.Type.MAGE));
        LevelUpdater updater = new LevelUpdater(level, TestWorld.DATA);
        assertNull(updater.walkerFor(WEST));
        assertNull(updater.walkerFor(EAST));
        assertEquals(point(1, 2), level.getPlayer().getPosition());
        assertEquals(point(1, 2), level.getPlayerPosition());
        assertTrue(updater.getWalkQueue().getSteps().isEmpty());
        assertNotNull(updater.walkerFor(SOUTH));
    }

    @Test
    public void pathsGoAroundCreaturesAndActiveTiles() {
        Set<Geometry.Position> creatures = Collections.singleton(point(2, 3));
        // The creature at (2, 3) blocks the straight way. The path goes round it by (3, 2), (3, 3)
        // and (3, 4) to (2, 4).
        assertEquals(Arrays.asList(EAST, SOUTH, SOUTH, WEST),
                Pathfinder.findPath(point(2, 2), point(2, 4), MAP, TestWorld.DATA.getTiles(), creatures));
        // No creature here, but the torch at (4, 4) is occupied and active, so (4, 3) to (4, 5)
        // makes the same detour east.
        assertEquals(Arrays.asList(EAST, SOUTH, SOUTH, WEST),
                Pathfinder.findPath(point(4, 3), point(4, 5), MAP, TestWorld.DATA.getTiles(), Collections.emptySet()));
        // With nothing in the way, the path is straight.
        assertEquals(Arrays.asList(SOUTH, SOUTH), Pathfinder.findPath(point(2, 2), point(2, 4), MAP, TestWorld.DATA.getTiles(), Collections.emptySet()));
    }

    @Test
    public void noPathThroughAWallOrBeyondFiveTiles() {
        Set<Geometry.Position> none = Collections.emptySet();
        // the wall tile itself, and (-1, 2) behind the walls that close the corner
        assertTrue(Pathfinder.findPath(point(2, 2), point(0, 2), MAP, TestWorld.DATA.getTiles(), none).isEmpty());
        assertTrue(Pathfinder.findPath(point(2, 2), point(-1, 2), MAP, TestWorld.DATA.getTiles(), none).isEmpty());
        // The torch tile itself is never a target.
        assertTrue(Pathfinder.findPath(point(2, 2), point(4, 4), MAP, TestWorld.DATA.getTiles(), none).isEmpty());
        // (2, 8) is six steps away, so no path is given.
        assertTrue(Pathfinder.findPath(point(2, 2), point(2, 8), MAP, TestWorld.DATA.getTiles(), none).isEmpty());
        // Five steps is still allowed: the limit includes five.
        assertEquals(Arrays.asList(SOUTH, SOUTH, SOUTH, SOUTH, SOUTH),
                Pathfinder.findPath(point(2, 2), point(2, 7), MAP, TestWorld.DATA.getTiles(), none));
    }

    @Test
    public void anAreaCoversItsTilesThatAreNotOccupied() {
        // The members of area 2 form a cross, laid on the start tile of each call.
        Set<game.data.content.Groups.Group.Member> cross = TestWorld.DATA.getAreas().membersOf(2);
        // From (2, 2) the whole cross is free: the centre and its four neighbours.
        assertEquals(new HashSet<>(Arrays.asList(point(2, 2), point(3, 2), point(1, 2), point(2, 3), point(2, 1))),
                new HashSet<>(FloodFill.findReachableTiles(point(2, 2), cross, MAP, TestWorld.DATA.getTiles())));
        // From (4, 3) the lower arm (4, 4) is the occupied torch and is left out, so four tiles
        // remain.
        assertEquals(new HashSet<>(Arrays.asList(point(4, 3), point(5, 3), point(3, 3), point(4, 2))),
                new HashSet<>(FloodFill.findReachableTiles(point(4, 3), cross, MAP, TestWorld.DATA.getTiles())));
        // Starting on the occupied torch gives nothing at all, not just a cross without its
        // centre.
        assertTrue(FloodFill.findReachableTiles(point(4, 4), cross, MAP, TestWorld.DATA.getTiles()).isEmpty());
    }
}
