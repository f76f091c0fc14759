/*
 * Tests the HUD windows other than the backpack: hotkeys, the hotkey column, the daily reward,
 * status, long-press details, players online and options. It opens them through InGame and reads
 * their widgets, LevelState and the preferences. longPress fires raw touch events at an actor's
 * centre and waits for the details popup, so both items and spells can be read through it. Some
 * tests reach into the screen's private fields with AppDriver.field, either to send a message
 * directly or to build a CreatureDetailsTable outside the normal UI.
 */
package mmorpg.main.ui.dialog;

import static mmorpg.main.ui.dialog.InGame.in;
import static mmorpg.main.ui.dialog.InGame.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.assets.UiAssets;
import app.entity.EntityPair;
import app.game.util.GamePrefs;
import app.game.util.HotkeyUtils;
import app.net.LegacyGameClient;
import app.session2.WorldContext;
import mmorpg.main.AppDriver;
import mmorpg.main.screens.CharacterScreen;
import mmorpg.main.screens.player.CreatureDetailsTable;
import app.session2.LevelState;
import game.protocol.GameMessages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Test;

/** The HUD's other windows: hotkeys, status, details on a long press, players online, options. */
public class HudWindowsTest {

    /** Presses the actor until the popup shows, reads its label, and releases it. */
    private static String longPress(InGame g, Actor actor, String label) throws Exception {
        // The touchDown is fired directly on the actor at its centre in stage coordinates, and the
        // popup shows while the press is held. The touchUp at the end releases the press so it
        // doesn't stay active.
        InputEvent down = new InputEvent();
        down.setType(InputEvent.Type.touchDown);
        down.setStage(actor.getStage());
        // localToStageCoordinates changes the vector it is given and returns it, so the result is
        // the actor's centre in stage space.
        com.badlogic.gdx.math.Vector2 at = actor.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        down.setStageX(at.x);
        down.setStageY(at.y);
        actor.fire(down);
        g.d.until("details", () -> g.d.has("detailsTable"));
        String text = ((Label) in(g.d.find("detailsTable"), label)).getText().toString();
        InputEvent up = new InputEvent();
        up.setType(InputEvent.Type.touchUp);
        up.setStage(actor.getStage());
        up.setStageX(at.x);
        up.setStageY(at.y);
        actor.fire(up);
        return text;
    }

    @Test
    public void aHotkeySlotIsSetFromTheBackpackAndCleared() throws Exception {
        try (InGame g = new InGame("Keyer")) {
            LevelState level = g.d.level();
            g.buy(0, 1);
            PopupDialog backpack = g.open("backpack");
            int apple = level.getInventory().values().stream().filter(i -> i.getTypeId() == 3).findFirst().get().getSlot();
            g.d.click(slot(backpack, apple));
            g.d.frame();
            g.d.click(in(backpack, "setHotkeyButton"));
            g.d.until("hotkeys", () -> g.d.has("hotkeysTable"));
            // Child 2 of the hotkeys table is chosen, and setButton binds the selected apple to
            // it.
            g.d.click(((Table) g.d.find("hotkeysTable")).getChildren().get(2));
            g.d.click("setButton");
            assertEquals(HotkeyUtils.createItemSlot(3), level.getHotkeys().get(2));
            // The binding is stored both in the level and in the preferences under this
            // character's name.
            assertEquals(HotkeyUtils.createItemSlot(3), new app.game.util.GamePrefs(Gdx.app.getPreferences("kakele")).getHotkeys("Keyer").getItem(2));

            g.d.click(in(backpack, "setHotkeyButton"));
            g.d.until("hotkeys", () -> g.d.has("hotkeysTable"));
            g.d.click(((Table) g.d.find("hotkeysTable")).getChildren().get(2));
            g.d.click("clearButton");
            assertEquals(HotkeyUtils.emptySlot(), level.getHotkeys().get(2));
            // After clearing, the slot holds the empty value and setButton is disabled.
            assertTrue(((com.badlogic.gdx.scenes.scene2d.ui.Button) g.d.find("setButton")).isDisabled());
        }
    }

    /** A binding set as the Hotkey window sets it shows its icon in the column at once; a tap on the slot uses it. */
    @Test
    public void aTapOnAHotkeySlotOfTheColumnUsesWhatItHolds() throws Exception {
        try (InGame g = new InGame("Tapper")) {
            LevelState level = g.d.level();
            g.buy(0, 2);
            // The binding is set directly on the level's list; one frame lets the column show it.
            level.getHotkeys().set(2, HotkeyUtils.createItemSlot(3));
            g.d.frame();
            Table slot = (Table) g.d.<Table>hud("hotkeysTable").getCells().get(2).getActor();
            // The path goes from the slot Table to its first Stack, then the Stack's second layer
            // Table, then that Table's first Image. assertSame checks the drawable uses the same
            // region object as item 3 in the atlas.
            Image icon = (Image) ((Table) ((Stack) slot.getChildren().first()).getChildren().get(1)).getChildren().first();
            assertSame(g.d.world().getResourcePair().getResources().getItems().getRegion("3"), ((TextureRegionDrawable) icon.getDrawable()).getRegion());
            g.d.click(slot);
            // Tapping the column slot uses the apple, leaving a count of 1.
            g.d.until("an apple eaten", () -> level.getInventory().values().stream().anyMatch(i -> i.getTypeId() == 3 && i.getCount() == 1));
        }
    }

    @Test
    public void theDailyRewardIsGivenOnceADayAndTheNextWorldStateSaysItWasClaimed() throws Exception {
        try (InGame g = new InGame("Claimer")) {
            LevelState level = g.d.level();
            PopupDialog reward = g.open("reward");
            g.d.click(in(reward, "claimButton"));
            g.d.until("claimed", () -> level.getProfile().getRewardClaimed());
            // A teleport scroll, the item marked as a daily reward, in the first free slot.
            assertEquals(5, level.getInventory().get(1).getTypeId());
            g.d.frame();
            assertTrue(((Button) in(reward, "claimButton")).isDisabled());
            // A second claim the same day, sent all the same, is refused.
            ((LegacyGameClient) AppDriver.field(g.d.screen(), "connection")).sendMessage(GameMessages.LegacyClientMessage.newBuilder()
                    .setClaimRequest(GameMessages.ClaimRequest.getDefaultInstance()).build());
            g.d.until("refused", () -> level.getMessage() != null && level.getMessage().getText().equals("Out of sync with the server."));
            // The refused claim adds nothing, so the inventory still holds 2 items.
            assertEquals(2, level.getInventory().size());

            g.d.click(in(g.open("misc"), "logoutButton"));
            g.d.untilScreen(CharacterScreen.class);
            // Rejoining loads a new world state, and the claimed flag still comes back true.
            g.d.rejoin();
            assertTrue(g.d.level().getProfile().getRewardClaimed());
        }
    }

    @Test
    public void statusShowsLevelGoldAndVocation() throws Exception {
        try (InGame g = new InGame("Statue")) {
            PopupDialog status = g.open("status");
            // A new character starts at level 1 with 100 gold as a Mage.
            assertEquals("1", ((Label) in(status, "levelLabel")).getText().toString());
            assertEquals("100", ((Label) in(status, "goldLabel")).getText().toString());
            assertEquals("Mage", ((Label) in(status, "vocationLabel")).getText().toString());
        }
    }

    @Test
    public void aLongPressShowsTheDetailsOfAnItemAndOfASpell() throws Exception {
        try (InGame g = new InGame("Reader")) {
            PopupDialog backpack = g.open("backpack");
            assertEquals("Short sword", longPress(g, slot(backpack, 0), "nameLabel"));
            PopupDialog teacher = g.talkTo(InGame.TEACHER);
            // Index 0 is selected first so the long press on the list shows that spell's details.
            g.pick(in(teacher, "spellList"), 0);
            assertEquals("Light healing", longPress(g, in(teacher, "spellList"), "nameLabel"));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void playersOnlineListsThePlayersInTheWorld() throws Exception {
        try (InGame g = new InGame("Counter"); TradePartner other = new TradePartner(g.d.server, "Somebody")) {
            PopupDialog misc = g.open("misc");
            g.d.click(in(misc, "playersOnlineButton"));
            // The second player is the TradePartner, so the list is expected to hold 2 names.
            g.d.until("names", () -> g.d.has("playersList") && ((List<?>) g.d.find("playersList")).getItems().size == 2);
            // Passing false to libGDX Array.contains compares with equals rather than by identity.
            assertTrue(((List<String>) g.d.find("playersList")).getItems().contains("Somebody", false));
        }
    }

    @Test
    public void theHotkeyOptionInGameIsKeptInThePreferences() throws Exception {
        try (InGame g = new InGame("Chooser")) {
            PopupDialog misc = g.open("misc");
            g.d.click(in(misc, "advancedButton"));
            g.d.until("options", () -> g.d.has("duplicateHotkeysCheckBox"));
            g.d.click("duplicateHotkeysCheckBox");
            // One click turns the option on, and it is stored in the preferences at once.
            assertTrue(new app.game.util.GamePrefs(Gdx.app.getPreferences("kakele")).isHotkeysDuplicated());
        }
    }

    @Test
    public void creatureDetailsNameAPlayerWithLevelAndVocation() throws Exception {
        try (InGame g = new InGame("Watcher")) {
            LevelState level = g.d.level();
            Object screen = g.d.screen();
            // The table is built from the screen's private context, gameContext and prefs fields.
            // Its supplier returns the player as the first part of the pair and null as the
            // second.
            CreatureDetailsTable details = new CreatureDetailsTable(level, (UiAssets) AppDriver.field(screen, "context"),
                    ((WorldContext) AppDriver.field(screen, "gameContext")).getResourcePair(), (GamePrefs) AppDriver.field(screen, "prefs"),
                    () -> new EntityPair(level.getPlayer(), null));
            assertTrue(details.refresh());
            assertEquals("Watcher", ((Label) details.findActor("nameLabel")).getText().toString());
            assertEquals("1", ((Label) details.findActor("levelLabel")).getText().toString());
            assertEquals("Mage", ((Label) details.findActor("vocationLabel")).getText().toString());
        }
    }

    @Test
    public void afterLogoutTheCharacterListShowsACharactersDetailsOnALongPress() throws Exception {
        try (InGame g = new InGame("Leaver")) {
            PopupDialog misc = g.open("misc");
            g.d.click(in(misc, "logoutButton"));
            g.d.untilScreen(CharacterScreen.class);
            g.d.until("characters", () -> g.d.has("characterList") && ((List<?>) g.d.find("characterList")).getItems().size == 1);
            // After logout, a long press on the character list shows the same details popup with
            // the character's name.
            assertEquals("Leaver", longPress(g, g.d.find("characterList"), "nameLabel"));
        }
    }
}
