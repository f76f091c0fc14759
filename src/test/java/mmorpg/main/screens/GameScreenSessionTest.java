/*
 * Each test enters the world through InWorld and follows the client through screen changes when
 * the session changes. These include death and the way back, a logout and rejoin, a refused second
 * login and a dropped connection. Where GameScreen comes back with a new LevelState, tests fetch
 * it again from d.level() and compare it with the old one. Private state, such as the screen's
 * ping scheduler and a light handler's list, is read by reflection through AppDriver.field.
 */
package mmorpg.main.screens;

import static mmorpg.main.screens.GameScreenFightTest.walkTo;
import static mmorpg.main.screens.InWorld.key;
import static mmorpg.main.screens.InWorld.point;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.protocol.data.ui.hotkey.HotkeySlot;
import app.net.PingScheduler;
import app.session2.LevelState;
import box2dLight.RayHandler;
import game.protocol.GameMessages;
import mmorpg.main.AppDriver;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The session around the world in GameScreen against the stand-in (its world ticks every 100 ms
 * here): death and the way back, a teleport with its lights, logout and rejoin from the character
 * list, a refused world login, a lost connection and its reconnect, the latency ping.
 */
public class GameScreenSessionTest {

    @BeforeClass
    public static void fastTicks() {
        // Set for the whole class before any driver starts, and cleared afterwards so other
        // classes keep the default tick.
        System.setProperty("standin.tick", "100");
    }

    @AfterClass
    public static void normalTicks() {
        System.clearProperty("standin.tick");
    }

    @Test
    public void deathShowsTheExperienceLostAndContinueLeadsBackIntoTheWorld() throws Exception {
        try (AppDriver d = InWorld.enter("Mortal")) {
            LevelState level = d.level();
            // The rat is killed for 50 experience, then bites the player to death when it is back.
            InWorld.tap(d, point(7, 5));
            walkTo(d, Input.Keys.D, 6);
            d.until("50 experience", () -> level.getExperience() == 50);
            d.untilScreen(DeathScreen.class);
            // Losing 5 of the 50 experience held at death leaves the 45 checked after continue.
            assertEquals("You lost 5 experience.", d.<Label>find("experienceLossLabel").getText().toString());
            d.click("continueButton");
            d.untilScreen(GameScreen.class);
            LevelState again = d.level();
            // Continue builds a new LevelState, so the old reference must not be reused.
            assertNotSame(level, again);
            assertEquals(45, again.getExperience());
            // The player comes back on the spawn tile (4, 5), and no health change is carried over
            // from the death.
            assertEquals(point(4, 5), again.getPlayerPosition());
            assertNull(again.getLastHealthChange());
        }
    }

    /** A teleport scroll (item 5) from the merchant, as its shop window buys it. */
    private static void buyScroll(AppDriver d) throws InterruptedException {
        LevelState level = d.level();
        // The merchant is the entity on (4, 7); get() fails the test if no one stands there.
        long merchant = level.getEntities().values().stream().filter(e -> e.getPosition().equals(point(4, 7))).findFirst().get().getId();
        // Sends the buy request over the connection directly, with the merchant's id, item 5 and
        // an amount of 1.
        InWorld.connection(d).sendMessage(GameMessages.LegacyClientMessage.newBuilder().setBuyItem(
                GameMessages.BuyItemRequest.newBuilder().setNpcId(merchant).setItemId(5).setAmount(1)).build());
        d.until("the scroll", () -> level.getInventory().values().stream().anyMatch(i -> i.getTypeId() == 5));
    }

    @Test
    public void aTeleportScrollOnF2TakesThePlayerBackWithFreshLights() throws Exception {
        try (AppDriver d = InWorld.enter("Traveller")) {
            LevelState level = d.level();
            // A teleport scroll on the F2 hotkey.
            buyScroll(d);
            // Index 11 is F2, one after F1 at 10; the type field holds item type 5.
            level.getHotkeys().set(11, HotkeySlot.newBuilder().setType(5).build());
            // Leaves the spawn tile, so the teleport back to (4, 5) can be told apart from
            // standing still.
            walkTo(d, Input.Keys.A, 2);
            RayHandler lights = level.getPhysics().getRayHandler();
            // The torch on (4, 4) casts a light.
            d.until("the torch's light", () -> lightCount(lights) > 0);
            key(d, Input.Keys.F2);
            // The drawn position and the server position must both be on the spawn tile.
            d.until("back at the spawn point", () -> level.getPlayerPosition().equals(point(4, 5)) && level.getServerPosition().equals(point(4, 5)));
            assertTrue(level.getInventory().values().stream().noneMatch(i -> i.getTypeId() == 5));
            // The old light handler is gone; a new one lights the torch again.
            RayHandler fresh = level.getPhysics().getRayHandler();
            // The teleport replaced the light handler, so the old reference would count lights on
            // a handler no longer in use.
            assertNotSame(lights, fresh);
            d.until("the torch's light again", () -> lightCount(fresh) > 0);
            for (int i = 0; i < 10; i++) d.frame();
        }
    }

    private static int lightCount(RayHandler handler) {
        // RayHandler keeps its lights in a private lightList field, read by reflection; its size
        // is the number of lights.
        return ((com.badlogic.gdx.utils.Array<?>) AppDriver.field(handler, "lightList")).size;
    }

    @Test
    public void logoutLeadsToTheCharacterListWhereTheCharacterRejoinsWithWhatItHad() throws Exception {
        try (AppDriver d = InWorld.enter("Leaver")) {
            LevelState level = d.level();
            // Light healing (spell 1, 10 gold) from the teacher and a teleport scroll (item 5, 10 gold) from the merchant.
            InWorld.learn(d, 1);
            buyScroll(d);
            InWorld.logout(d);
            // Offline now, the character goes in through the server list.
            d.rejoin();
            assertEquals("Leaver", d.level().getPlayer().getName());
            LevelState again = d.level();
            assertTrue(again.getKnownSpells().contains(1));
            // Inventory and gold after the rejoin must equal the values held before logout.
            assertEquals(level.getInventory(), again.getInventory());
            assertEquals(level.getGold(), again.getGold());
        }
    }

    @Test
    public void aWorldLoginOfACharacterAlreadyInTheWorldShowsItsStatus() throws Exception {
        try (AppDriver first = InWorld.enter("Twice");
             AppDriver second = new AppDriver(first.server)) {
            // Logs in to the first driver's account while its character is still in the world.
            second.logIn("twice@example.com", "secret12");
            // The account's selected character goes straight to the world login, which is refused.
            second.untilScreen(ConnectingScreen.class);
            // The refusal text can sit at any depth, so shows searches the whole stage.
            second.until("the refusal", () -> shows(second.stage().getRoot(), "This character is already in the world."));
        }
    }

    private static boolean shows(Group group, String text) {
        // Depth first; returns true at the first Label whose text matches exactly.
        for (Actor child : group.getChildren()) {
            if (child instanceof Label && ((Label) child).getText().toString().equals(text)) return true;
            if (child instanceof Group && shows((Group) child, text)) return true;
        }
        return false;
    }

    @Test
    public void aLostConnectionOffersAReconnectThatLogsInAgain() throws Exception {
        try (AppDriver d = InWorld.enter("Lost")) {
            // Drops the connection on the client side to start the lost-connection path.
            InWorld.connection(d).disconnect();
            d.untilScreen(ConnectingScreen.class);
            // The reconnect button appears after ConnectingScreen is shown, so it gets a wait of
            // its own.
            d.until("the reconnect button", () -> d.has("reconnectButton"));
            d.click("reconnectButton");
            d.untilScreen(GameScreen.class);
            assertEquals("Lost", d.level().getPlayer().getName());
        }
    }

    @Test
    public void theLatencyPingIsAnsweredAndShown() throws Exception {
        try (AppDriver d = InWorld.enter("Pinger")) {
            // Reads the screen's private ping field by reflection.
            PingScheduler ping = (PingScheduler) AppDriver.field(d.screen(), "ping");
            // A latency of zero or less means no answer has been measured yet.
            d.until("a measured latency", () -> ping.getLatency() > 0);
            d.click(d.<Actor>hud("miscButton"));
            d.frame();
            // The label shows the latency followed by ms; it is read one frame after opening the
            // window, so a newer ping answer in between would change it.
            assertEquals(ping.getLatency() + "ms", d.<Label>find("pingLabel").getText().toString());
            assertNotNull(d.level().getPlayer());
        }
    }
}
