/*
 * Each test enters the world as a fresh character through InWorld, acts with taps, held keys and
 * hotkeys, and waits with until on the LevelState the driver exposes. The standin.tick property is
 * set before the first test and cleared after the last, so every driver in this class starts with
 * the short tick. walkTo is also used by the other GameScreen tests to move the player until the
 * server confirms the tile.
 */
package mmorpg.main.screens;

import static mmorpg.main.screens.InWorld.key;
import static mmorpg.main.screens.InWorld.keyDown;
import static mmorpg.main.screens.InWorld.keyUp;
import static mmorpg.main.screens.InWorld.point;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.game.protocol.data.ui.hotkey.HotkeySlot;
import app.session2.LevelState;
import mmorpg.main.AppDriver;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Fighting in GameScreen against the stand-in (its world ticks every 100 ms here): the rat on
 * (7, 5) targeted by a tap and attacked, its death, loot, experience and level, its return; peaceful mode;
 * spells cast from the F1 hotkey.
 */
public class GameScreenFightTest {

    @BeforeClass
    public static void fastTicks() {
        // Set in @BeforeClass so it is in place before any test creates its driver.
        System.setProperty("standin.tick", "100");
    }

    @AfterClass
    public static void normalTicks() {
        // Cleared so that later test classes run with the default tick.
        System.clearProperty("standin.tick");
    }

    /** Holds the key until the server has taken the player to the tile. */
    static void walkTo(AppDriver d, int key, int x) throws InterruptedException {
        LevelState level = d.level();
        keyDown(key);
        // Waits on the server position, not the drawn one, so the key is released only after the
        // move is confirmed.
        d.until("x = " + x, () -> level.getServerPosition().getX() == x);
        keyUp(key);
        // The player's walker entry is gone once the walk ends, so later steps see the player at
        // rest on the tile.
        d.until("the walk ends", () -> level.getWalkersByEntityId().get(level.getPlayerId()) == null);
    }

    @Test
    public void aTargetedMonsterIsAttackedUntilItDiesAndLeavesLootAndExperience() throws Exception {
        try (AppDriver d = InWorld.enter("Fighter")) {
            LevelState level = d.level();
            // A tap on the rat's tile sets the target id, and a positive id means a monster was
            // picked.
            InWorld.tap(d, point(7, 5));
            long rat = level.getTargetId();
            assertTrue(rat > 0);
            // Walking from x 4 to 6 brings the player next to the rat on x 7.
            walkTo(d, Input.Keys.D, 6);
            d.until("damage numbers over the rat", () -> !level.getDamageNumbers().isEmpty());
            d.until("the rat dies", () -> level.getLoot().size() > 0 && !level.getEntities().containsKey(rat));
            // The HUD test reads 100 gold at the start, so more than 100 shows that the rat's loot
            // added gold.
            assertTrue(level.getGold() > 100);
            d.until("experience and a level", () -> level.getExperience() == 50 && level.getPlayer().getLevel() == 2);
            assertFalse(level.getExperienceNumbers().isEmpty());
            // It comes back as a new rat, which one tap chooses and which is fought until it dies again.
            d.until("the rat comes back", () -> level.getEntities().values().stream().anyMatch(e -> e.getPosition().equals(point(7, 5))));
            InWorld.tap(d, point(7, 5));
            // The returned rat has its own id, so the earlier rat value cannot be used for this
            // wait.
            long again = level.getTargetId();
            assertTrue(again > 0);
            d.until("the new rat dies", () -> !level.getEntities().containsKey(again));
            // The loot window is opened from the menu.
            d.click(d.<Actor>hud("lootButton"));
            // One frame lets the loot window appear before its button is looked up.
            d.frame();
            assertNotNull(d.find("pickUpAllButton"));
        }
    }

    @Test
    public void inPeacefulModeMonstersLeaveThePlayerAlone() throws Exception {
        try (AppDriver d = InWorld.enter("Pacifist")) {
            LevelState level = d.level();
            d.click(d.<Actor>hud("peacefulModeButton"));
            // The peaceful mode button is checked through isAutoFollow, which turns true when it
            // is switched on.
            assertTrue(level.isAutoFollow());
            walkTo(d, Input.Keys.D, 6);
            int health = level.getPlayer().getHealth();
            // 100 frames next to the rat with health unchanged show that no bite came; a fixed
            // count is used because the expected event is an absence.
            for (int i = 0; i < 100; i++) d.frame();
            assertEquals(health, level.getPlayer().getHealth());
            // Switched off, the rat bites.
            d.click(d.<Actor>hud("peacefulModeButton"));
            assertFalse(level.isAutoFollow());
            // The health recorded earlier is the baseline, so any bite after switching back ends
            // the wait.
            d.until("a bite", () -> level.getPlayer().getHealth() < health);
        }
    }

    @Test
    public void aFireballAtTheTargetedRatFliesExplodesAndHurtsIt() throws Exception {
        try (AppDriver d = InWorld.enter("Pyro")) {
            // A Mage of level 5 (640 experience) learns Fireball (spell 2) at the merchant two tiles away.
            InWorld.logout(d);
            // The experience is changed on the server while the character is logged out, and
            // rejoin then brings it back into the world.
            d.server.setExperience("Pyro", 640);
            InWorld.rejoin(d);
            LevelState level = d.level();
            InWorld.learn(d, 2);
            // Index 10 is F1, and the color field holds the spell number, 2 here as 1 is in the
            // healing test.
            level.getHotkeys().set(10, HotkeySlot.newBuilder().setColor(2).build());
            InWorld.tap(d, point(7, 5));
            long rat = level.getTargetId();
            key(d, Input.Keys.F1);
            d.until("the fireball flies", () -> !level.getFlyingProjectiles().isEmpty());
            d.until("it explodes over the rat", () -> !level.getExplosions().isEmpty());
            // Waits for an exact health of 10, so the rat's health and the fireball's damage on
            // the server both decide this check.
            d.until("the rat is hurt", () -> level.getEntities().get(rat).getHealth() == 10);
            // A few more frames draw what follows the explosion before the driver closes.
            for (int i = 0; i < 20; i++) d.frame();
        }
    }

    @Test
    public void aSpellOnF1SpendsManaHealsAndWaitsForItsCooldown() throws Exception {
        try (AppDriver d = InWorld.enter("Healer")) {
            LevelState level = d.level();
            // Light healing (spell 1) is learnt at the merchant two tiles away, as its spell window asks.
            InWorld.learn(d, 1);
            // F1 is the 11th hotkey.
            level.getHotkeys().set(10, HotkeySlot.newBuilder().setColor(1).build());
            // Bitten a few times next to the rat, then away from it.
            walkTo(d, Input.Keys.D, 6);
            // 80 or less leaves room for the healing to show up as regeneration.
            d.until("bitten", () -> level.getPlayer().getHealth() <= 80);
            // Walking back to x 4 puts three tiles between the player and the rat on x 7 before
            // the cast.
            walkTo(d, Input.Keys.A, 4);
            int mana = level.getMana();
            key(d, Input.Keys.F1);
            // Checked right after the key press with no wait, so the cooldown is already set on
            // the client when the spell goes out.
            assertNotNull(level.getPrimaryCooldown());
            d.until("mana spent", () -> level.getMana() < mana);
            d.until("regeneration numbers", () -> !level.getRegenerationNumbers().isEmpty());
            // Again at once: exhausted, nothing is sent.
            key(d, Input.Keys.F1);
            assertEquals("You are exhausted.", level.getMessage().getText());
        }
    }
}
