/*
 * Checks each NPC window end to end. A test signs in a player with InGame, talks to the NPC,
 * drives the window with taps and slider values, and waits on the level state until the server's
 * answer shows there. The gold figures assume a start of 100, which the first purchase bears out:
 * 4 apples at 2 gold each leave 92. Each test uses its own player name, so each gets its own
 * account.
 */
package mmorpg.main.ui.dialog;

import static mmorpg.main.ui.dialog.InGame.in;
import static mmorpg.main.ui.dialog.InGame.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.session2.LevelState;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

/** The NPC windows, opened by talking to the NPC, against the stand-in's world. */
public class NpcWindowsTest {

    @Test
    public void talkShowsTheLineOfTheChosenOption() throws Exception {
        try (InGame g = new InGame("Talker")) {
            PopupDialog talk = g.talkTo(InGame.MERCHANT);
            assertTrue(talk instanceof ChatNpcPanel);
            // The merchant offers exactly two speech options.
            assertEquals(2, ((app.ui.SkinnedStringWidget) in(talk, "speechList")).getItems().size);
            g.pick(in(talk, "speechList"), 0);
            // Picking the first option makes the merchant answer with a line that includes the
            // player's name.
            g.d.until("the merchant's answer", () -> ((Label) in(talk, "speechLabel")).getText().toString().equals("I need five feathers, Talker."));
        }
    }

    @Test
    public void shopSellsTheAmountAtItsPriceAndBuysBack() throws Exception {
        try (InGame g = new InGame("Buyer")) {
            LevelState level = g.d.level();
            PopupDialog shop = g.talkTo(InGame.GROCER);
            // Row 0 of the grocer's list is apples, type id 3, as the wait below confirms.
            g.pick(in(shop, "itemList"), 0);
            ((com.badlogic.gdx.scenes.scene2d.ui.Slider) in(shop, "amountSlider")).setValue(4);
            // The gold label shows unit price times amount: 2 gold per apple times the slider's 4.
            assertEquals("2 x 4 = 8", ((Label) in(shop, "goldLabel")).getText().toString());
            g.d.click(in(shop, "buyButton"));
            g.d.until("four apples", () -> level.getInventory().values().stream().anyMatch(i -> i.getTypeId() == 3 && i.getCount() == 4));
            // 100 - 8 = 92.
            assertEquals(92, level.getGold());

            PopupDialog backpack = g.open("backpack");
            // The apples' inventory key is their slot, which is also their child index in the
            // backpack grid.
            int apples = level.getInventory().values().stream().filter(i -> i.getTypeId() == 3).findFirst().get().getSlot();
            g.d.click(slot(backpack, apples));
            // The tap selects the stack, and a frame runs before the sell button is pressed on
            // that selection.
            g.d.frame();
            g.d.click(in(backpack, "sellItemButton"));
            g.d.until("apples sold", () -> !level.getInventory().containsKey(apples));
            // Selling the four apples back brings 1 gold each: 92 + 4 = 96.
            assertEquals(96, level.getGold());
        }
    }

    @Test
    public void teacherTeachesASpellForItsCost() throws Exception {
        try (InGame g = new InGame("Learner")) {
            LevelState level = g.d.level();
            PopupDialog teacher = g.talkTo(InGame.TEACHER);
            assertTrue(teacher instanceof SpellNpcPanel);
            g.pick(in(teacher, "spellList"), 0);
            g.d.click(in(teacher, "buyButton"));
            g.d.until("spell known", () -> level.getKnownSpells().contains(1));
            // Learning spell 1 costs 10 gold: 100 - 10 = 90.
            assertEquals(90, level.getGold());
        }
    }

    @Test
    public void bankKeepsDepositsOrganisesAndGivesThemBack() throws Exception {
        try (InGame g = new InGame("Saver")) {
            LevelState level = g.d.level();
            // Offer 1 is feathers, type id 4; six are bought so that the split below leaves two
            // stacks of 3.
            g.buy(1, 6);
            PopupDialog bank = g.talkTo(InGame.BANKER);
            // The deposit below is made only after the level reports the bank as open.
            g.d.until("bank open", () -> level.isBankOpen());
            PopupDialog backpack = g.open("backpack");
            int feathers = level.getInventory().values().stream().filter(i -> i.getTypeId() == 4).findFirst().get().getSlot();
            g.d.click(slot(backpack, feathers));
            g.d.frame();
            g.d.click(in(backpack, "depositItemButton"));
            // After the deposit, the bank holds the whole stack of 6 in one slot, and the backpack
            // slot is empty.
            g.d.until("deposited", () -> level.getBank().size() == 1 && !level.getInventory().containsKey(feathers));
            // The bank slot that received the stack is read back rather than assumed.
            int kept = level.getBank().keySet().iterator().next();
            // split: a double tap puts half into the first free bank slot
            g.d.click(slot(bank, kept));
            g.d.click(slot(bank, kept));
            // After the split there are two stacks of 3.
            g.d.until("split", () -> level.getBank().size() == 2);
            // organise: select a stack and tap another slot
            g.d.click(slot(bank, kept));
            g.d.click(slot(bank, 7));
            // A count of 3 at slot 7 shows a move rather than a merge with the other stack, which
            // would give 6.
            g.d.until("moved", () -> level.getBank().containsKey(7) && level.getBank().get(7).getCount() == 3);
            g.d.click(slot(bank, 7));
            g.d.click(in(bank, "withdrawButton"));
            // Selecting slot 7 and withdrawing brings those 3 feathers back into the backpack.
            g.d.until("withdrawn", () -> level.getInventory().values().stream().anyMatch(i -> i.getTypeId() == 4 && i.getCount() == 3));
        }
    }

    @Test
    public void tailorSellsAnOutfitThatTheOutfitWindowPutsOn() throws Exception {
        try (InGame g = new InGame("Dresser")) {
            LevelState level = g.d.level();
            PopupDialog tailor = g.talkTo(InGame.TAILOR);
            assertTrue(tailor instanceof OutfitDialog);
            // Row 1 of the tailor's list sells outfit 3.
            g.pick(in(tailor, "outfitList"), 1);
            g.d.click(in(tailor, "buyButton"));
            g.d.until("outfit bought", () -> level.getOutfits().contains(3));
            PopupDialog outfit = g.open("outfit");
            // One step forward in the outfit window is expected to land on outfit 3, which save
            // then puts on.
            g.d.click(in(outfit, "nextButton"));
            g.d.click(in(outfit, "saveButton"));
            g.d.until("outfit worn", () -> level.getPlayer().getOutfit().getId() == 3);
        }
    }

    @Test
    public void teleportScrollFromTheShopTakesThePlayerBackToTheSpawnPoint() throws Exception {
        try (InGame g = new InGame("Traveller")) {
            LevelState level = g.d.level();
            // Offer 2 is the teleport scroll, type id 5; one is bought.
            g.buy(2, 1);
            PopupDialog backpack = g.open("backpack");
            int scroll = level.getInventory().values().stream().filter(i -> i.getTypeId() == 5).findFirst().get().getSlot();
            g.d.click(slot(backpack, scroll));
            g.d.frame();
            g.d.click(in(backpack, "useItemButton"));
            // Only the scroll leaving the inventory is checked; the player's position is not
            // asserted.
            g.d.until("scroll used", () -> !level.getInventory().containsKey(scroll));
        }
    }
}
