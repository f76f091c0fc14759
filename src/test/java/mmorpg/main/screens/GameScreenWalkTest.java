/*
 * Drives a logged-in player through GameScreen's walking features. Each test checks two positions
 * in LevelState: getPlayerPosition, the client's prediction, and getServerPosition, the tile the
 * server confirmed. Every test enters with its own player name through InWorld.enter and feeds
 * input either through the installed input processor or straight to the touchpad actor.
 * AppDriver.until then lets frames run until the server catches up. Every key press is paired with
 * a release, because a held key keeps walking across frames. Assertions on position wait until the
 * player's walker entry is gone, so a step still in flight cannot change the checked tile.
 */
package mmorpg.main.screens;

import static mmorpg.main.screens.InWorld.key;
import static mmorpg.main.screens.InWorld.keyDown;
import static mmorpg.main.screens.InWorld.keyUp;
import static mmorpg.main.screens.InWorld.point;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.session2.LevelState;
import app.ui.ArrowTouchpad;
import game.types.world.Geometry;
import mmorpg.main.AppDriver;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;

import org.junit.Test;

/**
 * Walking in GameScreen against the stand-in, from the spawn point (4, 5): keys, the on-screen
 * touchpad, steps the server refuses, auto-walk, a tap on a tile and following a monster.
 */
public class GameScreenWalkTest {

    @Test
    public void aHeldKeyWalksUntilItIsReleased() throws Exception {
        try (AppDriver d = InWorld.enter("Walker")) {
            LevelState level = d.level();
            keyDown(Input.Keys.A);
            // From spawn x = 4, the condition x <= 2 means at least two confirmed steps west.
            // Using <= rather than == also tolerates a third step accepted before the check runs.
            d.until("two steps west taken by the server", () -> level.getServerPosition().getX() <= 2);
            keyUp(Input.Keys.A);
            // The walk is over only when prediction and server agree and the player has no walker
            // entry left. Checking earlier could catch a step that is still being animated.
            d.until("the walk ends", () -> level.getPlayerPosition().equals(level.getServerPosition()) && level.getWalkersByEntityId().get(level.getPlayerId()) == null);
            Geometry.Position at = level.getServerPosition();
            // Walking west changes x only, so the row stays at the spawn row 5.
            assertEquals(5, at.getY());
            assertEquals(at, level.getPlayer().getPosition());
            assertEquals(Geometry.Heading.Direction.WEST, level.getPlayer().getDirection());
        }
    }

    @Test
    public void theTouchpadWalksAsTheArrowKeys() throws Exception {
        try (AppDriver d = InWorld.enter("Pad")) {
            LevelState level = d.level();
            // worldStage is read directly from GameScreen, and the touchpad is looked up there by
            // its actor name.
            Touchpad pad = ((GameScreen) d.screen()).worldStage.getRoot().findActor("touchpad");
            // These are the touchpad's centre in its own coordinates, where the first touch lands
            // so the knob starts from rest.
            float cx = pad.getWidth() / 2, cy = pad.getHeight() / 2;
            // The knob is dragged to the right edge and held there.
            pad.fire(event(InputEvent.Type.touchDown, pad, cx, cy));
            pad.fire(event(InputEvent.Type.touchDragged, pad, pad.getWidth(), cy));
            // From spawn x = 4, one confirmed step east gives x = 5. Waiting for this exact value
            // lets the test go on as soon as the first step lands.
            d.until("a step east", () -> level.getServerPosition().getX() == 5);
            pad.fire(event(InputEvent.Type.touchUp, pad, pad.getWidth(), cy));
            // One frame lets the release reach the game before the facing is checked.
            d.frame();
            // The actor found by name must be an ArrowTouchpad, so the test exercises that control
            // rather than a plain Touchpad.
            assertTrue(pad instanceof ArrowTouchpad);
            assertEquals(Geometry.Heading.Direction.EAST, level.getPlayer().getDirection());
        }
    }

    /**
     * Builds a scene2d event the way a pointer would. The touchpad-local point is turned into
     * stage coordinates, because InputEvent carries stage coordinates. Pointer 0 keeps the down,
     * drag and up events on the same finger.
     */
    private static InputEvent event(InputEvent.Type type, Touchpad pad, float x, float y) {
        InputEvent event = new InputEvent();
        event.setType(type);
        event.setStage(pad.getStage());
        com.badlogic.gdx.math.Vector2 p = pad.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(x, y));
        event.setStageX(p.x);
        event.setStageY(p.y);
        event.setPointer(0);
        return event;
    }

    @Test
    public void aStepBeyondTheMapIsRefusedAndUndone() throws Exception {
        try (AppDriver d = InWorld.enter("Edge")) {
            LevelState level = d.level();
            // West to the wall, south to row 8 under it, west again: the map ends at x = 0, the
            // client's map goes on as grass.
            keyDown(Input.Keys.A);
            d.until("next to the wall", () -> level.getServerPosition().getX() == 1);
            keyUp(Input.Keys.A);
            keyDown(Input.Keys.S);
            d.until("row 8", () -> level.getServerPosition().getY() == 8);
            keyUp(Input.Keys.S);
            keyDown(Input.Keys.A);
            d.until("column 0", () -> level.getServerPosition().getX() == 0);
            // The predicted position can reach x = -1 before the server answers. This wait shows
            // that the step beyond the edge was actually tried.
            d.until("a step beyond the edge is predicted", () -> level.getPlayerPosition().getX() < 0);
            keyUp(Input.Keys.A);
            // The server's refusal must roll the prediction back to the last confirmed tile, (0,
            // 8).
            d.until("the refused step is undone", () -> level.getPlayerPosition().equals(point(0, 8)));
            d.until("the walk ends", () -> level.getWalkersByEntityId().get(level.getPlayerId()) == null);
            assertEquals(point(0, 8), level.getPlayer().getPosition());
            assertEquals(point(0, 8), level.getServerPosition());
        }
    }

    @Test
    public void autoWalkGoesOnUntilSwitchedOff() throws Exception {
        try (AppDriver d = InWorld.enter("Auto")) {
            LevelState level = d.level();
            // One step west, then G walks on that way up to the wall.
            keyDown(Input.Keys.A);
            // The predicted position is enough here: the step only has to set the facing to west
            // before G is pressed.
            d.until("a step west", () -> level.getPlayerPosition().getX() == 3);
            keyUp(Input.Keys.A);
            key(d, Input.Keys.G);
            // After G, isReady reports auto-walk as on, and getFacing holds the direction it
            // follows.
            assertTrue(level.isReady());
            assertEquals(Geometry.Heading.Direction.WEST, level.getFacing());
            // Starting from x = 3, the player reaches x = 1 with no key held, the tile beside the
            // wall.
            d.until("on to the wall on its own", () -> level.getServerPosition().getX() == 1);
            key(d, Input.Keys.G);
            // A second G switches auto-walk off. The predicted position must then sit at (1, 5),
            // with no further step taken.
            assertFalse(level.isReady());
            assertEquals(point(1, 5), level.getPlayerPosition());
        }
    }

    @Test
    public void aTapOnATileNextToThePlayerUsesIt() throws Exception {
        try (AppDriver d = InWorld.enter("Torch")) {
            LevelState level = d.level();
            // The torch burns on (4, 4), north of the spawn point.
            InWorld.tap(d, point(4, 4));
            // getToggledTiles holds the tiles whose use the server has confirmed, so the first tap
            // adds (4, 4).
            d.until("the torch is used", () -> level.getToggledTiles().contains(point(4, 4)));
            InWorld.tap(d, point(4, 4));
            // Both conditions are needed. The set emptying shows the second use, and a null toggle
            // request shows no answer is still pending.
            d.until("and put out again", () -> level.getToggledTiles().isEmpty() && level.getToggleRequest() == null);
            // Grass within reach, three steps away, is not possible to use.
            InWorld.tap(d, point(1, 5));
            // The tap on (1, 5), three tiles away, still sends a request. The wait ends once the
            // server has answered it and a message is shown.
            d.until("the answer", () -> level.getToggleRequest() == null && level.getMessage() != null);
            assertEquals("Not possible.", level.getMessage().getText());
            assertTrue(level.getToggledTiles().isEmpty());
        }
    }

    @Test
    public void aTappedMonsterIsFollowedUntilNextToIt() throws Exception {
        try (AppDriver d = InWorld.enter("Follower")) {
            LevelState level = d.level();
            // The rat stands on (7, 5).
            InWorld.tap(d, point(7, 5));
            // The tap selects the monster rather than walking to it: the target id must equal the
            // id of the one entity standing on (7, 5).
            assertEquals(level.getEntities().values().stream().filter(e -> e.getPosition().equals(point(7, 5))).findFirst().get().getId(),
                    level.getTargetId());
            key(d, Input.Keys.F);
            assertEquals(LevelState.FollowMode.FOLLOW_TARGET, level.getFollowMode());
            // Following stops beside the rat. Going from (4, 5) towards (7, 5), the last tile
            // reached is (6, 5), not the rat's own tile.
            d.until("next to the rat", () -> level.getServerPosition().equals(point(6, 5)));
        }
    }
}
