/*
 * Test helper that puts a new player into GameScreen with a 1280 x 720 window. It turns key and
 * tap gestures into calls on the input processor the game installed. enter must run first: it
 * installs the sized Graphics, logs in, closes the guide and resizes, and the other methods read
 * GameScreen, LevelState and Gdx.input through the driver it returns. tap relies on onScreen,
 * which inverts the world panel's stage-to-world map so a tile is hit at the intended pixel.
 * logout and rejoin leave and re-enter the world on the same driver.
 */
package mmorpg.main.screens;

import app.net.LegacyGameClient;
import app.render.ViewportHelper;
import app.session2.LevelState;
import game.protocol.GameMessages;
import game.types.player.Titles;
import game.types.world.Geometry;
import mmorpg.main.AppDriver;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Test helper for the world's screens: a player in GameScreen against the stand-in (the guide
 * closed, the window 1280 x 720), the world it holds, and input given as a player gives it: keys
 * and taps through the input processor the game installed.
 */
final class InWorld {

    private InWorld() {
    }

    /** A new player of that name in GameScreen, at the stand-in's spawn point (4, 5). */
    static AppDriver enter(String name) throws Exception {
        // MAGE is the vocation when none is given.
        return enter(name, Titles.Title.Type.MAGE);
    }

    /**
     * Gdx.graphics is replaced only when the current graphics reports width 0, so a second call
     * keeps the graphics already sized.
     */
    static AppDriver enter(String name, Titles.Title.Type vocation) throws Exception {
        AppDriver d = new AppDriver();
        // The window is 1280 x 720 as the world's camera is sized, not 0 x 0.
        Graphics headless = Gdx.graphics;
        if (headless.getWidth() == 0) Gdx.graphics = new MockGraphics() {
            @Override
            public int getWidth() {
                return 1280;
            }

            @Override
            public int getHeight() {
                return 720;
            }

            @Override
            public float getDeltaTime() {
                // Delta times are forwarded to the graphics captured above, so overriding the size
                // does not alter frame timing.
                return headless.getDeltaTime();
            }

            @Override
            public float getRawDeltaTime() {
                return headless.getRawDeltaTime();
            }
        };
        d.enterWorld(name.toLowerCase() + "@example.com", name, vocation);
        // This closes the guide dialog that is open on entering.
        d.click("closeButton");
        // resize is called explicitly, so the screen lays out for 1280 x 720 now that Gdx.graphics
        // reports that size.
        d.app.resize(1280, 720);
        return d;
    }

    /** Logs out from the menu, to the character list. */
    static void logout(AppDriver d) throws InterruptedException {
        // The frame between the two clicks lets the menu show its logout button before that button
        // is clicked.
        d.click(d.<Actor>hud("miscButton"));
        d.frame();
        d.click("logoutButton");
        d.untilScreen(CharacterScreen.class);
    }

    /** From the character list into the world again (AppDriver.rejoin), the guide closed. */
    static void rejoin(AppDriver d) throws InterruptedException {
        d.rejoin();
        // The close button is looked up inside guideDialog, not by name across the whole stage.
        d.click(d.<Group>find("guideDialog").<Actor>findActor("closeButton"));
        d.app.resize(1280, 720);
    }

    /** Learns the spell as the spell window at an NPC within reach asks for it, and waits until the server has taught it. */
    static void learn(AppDriver d, int spellId) throws InterruptedException {
        LevelState level = d.level();
        GameMessages.LearnSpell learn = GameMessages.LearnSpell.newBuilder().setPlayerId(level.getPlayerId()).setSpellId(spellId).build();
        // The request goes straight through the game connection. It is then recorded in LevelState
        // as pending, as the spell window does.
        connection(d).sendMessage(GameMessages.LegacyClientMessage.newBuilder().setLearnSpell(learn).build());
        level.setPendingLearnSpell(learn);
        d.until("the spell is learnt", () -> level.getKnownSpells().contains(spellId));
    }

    static LegacyGameClient connection(AppDriver d) {
        // The screen's connection field is read by name through AppDriver.field.
        return (LegacyGameClient) AppDriver.field(d.screen(), "connection");
    }

    static void keyDown(int key) {
        // Keys go to whichever processor the game installed, just as a physical key would reach
        // it.
        Gdx.input.getInputProcessor().keyDown(key);
    }

    static void keyUp(int key) {
        Gdx.input.getInputProcessor().keyUp(key);
    }

    /** A key pressed and released within one frame. */
    static void key(AppDriver d, int key) throws InterruptedException {
        // Down and up both happen before the frame, so the game sees a single press with no held
        // time.
        keyDown(key);
        keyUp(key);
        d.frame();
    }

    static Geometry.Position point(int x, int y) {
        // The floor is always 0.
        return Geometry.Position.newBuilder().setX(x).setY(y).setFloor(0).build();
    }

    /** A tap in the middle of a tile, on the screen, through the input processor. */
    static void tap(AppDriver d, Geometry.Position tile) throws InterruptedException {
        Vector2 screen = onScreen(d, tile);
        // Clicks fired straight at actors leave their touch focus behind; a real touch has none.
        d.stage().cancelTouchFocus();
        ((GameScreen) d.screen()).worldStage.cancelTouchFocus();
        InputProcessor input = Gdx.input.getInputProcessor();
        // Press and release use pointer 0 and button 0 at the same rounded pixel.
        input.touchDown(Math.round(screen.x), Math.round(screen.y), 0, 0);
        input.touchUp(Math.round(screen.x), Math.round(screen.y), 0, 0);
        d.frame();
    }

    /** The middle of a tile on the screen. */
    static Vector2 onScreen(AppDriver d, Geometry.Position tile) {
        Stage stage = ((GameScreen) d.screen()).worldStage;
        ViewportHelper camera = d.world().getViewportHelper();
        Geometry.Position me = d.level().getPlayerPosition();
        // Tiles are 32 pixels wide, and +16 puts the point at the tile's centre; the player's tile
        // sits half a view from the edge. For example, tile (7, 5) with the player at (4, 5) and
        // getHalfTilesX() = 20 gives wx = (3 + 20) * 32 + 16 = 752.
        float wx = (tile.getX() - me.getX() + camera.getHalfTilesX()) * 32 + 16;
        float wy = (tile.getY() - me.getY() + camera.getHalfTilesY()) * 32 + 16;
        // The world panel maps stage points to world points axis by axis; that map is turned back.
        Vector2 o = toWorld(stage, camera, 0, 0), ex = toWorld(stage, camera, 100, 0), ey = toWorld(stage, camera, 0, 100);
        // The three samples give each axis its origin and its scale per 100 stage units, so stage
        // x = (wx - o.x) * 100 / (ex.x - o.x). For example, o.x = 0 and ex.x = 50 turn wx = 752
        // into stage x = 1504, which is then taken to screen coordinates.
        return stage.stageToScreenCoordinates(new Vector2((wx - o.x) * 100 / (ex.x - o.x), (wy - o.y) * 100 / (ey.y - o.y)));
    }

    private static Vector2 toWorld(Stage stage, ViewportHelper camera, float x, float y) {
        // The round trip through screen coordinates applies the stage viewport as a real touch
        // would. Project and unproject then carry the point into the world camera's space, and
        // subtracting the camera offset gives world pixels.
        Vector2 p = stage.screenToStageCoordinates(stage.stageToScreenCoordinates(new Vector2(x, y)));
        stage.getViewport().project(p);
        camera.getViewport().unproject(p);
        return p.sub(camera.getOffset());
    }
}
