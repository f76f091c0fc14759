/*
 * Plays a logged-in character through InGame by clicking widgets in the backpack, equipment and
 * loot windows, then waits until LevelState shows the result. The state changes only after the
 * server answers, so every check is an until() on the level's inventory, loot or equipment maps.
 * Each test opens its own InGame in try-with-resources and works from what that character owns at
 * the start or buys with g.buy.
 */
package mmorpg.main.ui.dialog;

import static mmorpg.main.ui.dialog.InGame.in;
import static mmorpg.main.ui.dialog.InGame.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.common.model.equipment.slots.Equipment.Slot;
import app.session2.LevelState;
import game.protocol.ItemMessages;

import org.junit.Test;

/** The backpack, equipment and loot windows from the HUD menu, against the stand-in's world. */
public class BackpackTest {

    private static int slotOf(LevelState level, int type) {
        // Returns the slot of the first item of the given type. If there is none, Optional.get
        // throws NoSuchElementException.
        return level.getInventory().values().stream().filter(i -> i.getTypeId() == type).findFirst().get().getSlot();
    }

    @Test
    public void aTapOnAnotherSlotMovesTheSelectedItem() throws Exception {
        try (InGame g = new InGame("Mover")) {
            LevelState level = g.d.level();
            PopupDialog backpack = g.open("backpack");
            // The first tap selects slot 0, and a tap on another slot moves the item there. The
            // test then waits until slot 0 is empty and slot 3 is filled.
            g.d.click(slot(backpack, 0));
            g.d.click(slot(backpack, 3));
            g.d.until("moved", () -> level.getInventory().containsKey(3) && !level.getInventory().containsKey(0));
        }
    }

    @Test
    public void aDoubleTapSplitsAStackIntoTheFirstFreeSlot() throws Exception {
        try (InGame g = new InGame("Splitter")) {
            LevelState level = g.d.level();
            g.buy(1, 7);
            PopupDialog backpack = g.open("backpack");
            int feathers = slotOf(level, 4);
            g.d.click(slot(backpack, feathers));
            // Two taps on the same slot split the stack. The original slot keeps 3, and a second
            // stack of the same type appears.
            g.d.click(slot(backpack, feathers));
            g.d.until("split", () -> level.getInventory().values().stream().filter(i -> i.getTypeId() == 4).count() == 2);
            assertEquals(3, level.getInventory().get(feathers).getCount());
        }
    }

    @Test
    public void eatingTakesOneFromTheStack() throws Exception {
        try (InGame g = new InGame("Eater")) {
            LevelState level = g.d.level();
            g.buy(0, 2);
            PopupDialog backpack = g.open("backpack");
            int apples = slotOf(level, 3);
            g.d.click(slot(backpack, apples));
            // One frame lets the window react to the selection before its button is clicked.
            g.d.frame();
            g.d.click(in(backpack, "useItemButton"));
            // Eating leaves a count of 1 in that stack.
            g.d.until("eaten", () -> level.getInventory().get(apples).getCount() == 1);
        }
    }

    @Test
    public void droppedItemsGoToTheLootAndArePickedUpAgain() throws Exception {
        try (InGame g = new InGame("Dropper")) {
            LevelState level = g.d.level();
            PopupDialog backpack = g.open("backpack");
            g.d.click(slot(backpack, 0));
            g.d.frame();
            g.d.click(in(backpack, "toLootButton"));
            // Slot 0 holds the only starting item, so dropping it empties the inventory and puts
            // exactly one entry in the loot.
            g.d.until("dropped", () -> level.getLoot().size() == 1 && level.getInventory().isEmpty());
            PopupDialog loot = g.open("loot");
            g.d.click(in(loot, "pickUpAllButton"));
            g.d.until("picked up", () -> level.getLoot().isEmpty() && level.getInventory().size() == 1);
        }
    }

    @Test
    public void equipmentIsPutOnFromTheBackpackAndTakenOff() throws Exception {
        try (InGame g = new InGame("Wearer")) {
            LevelState level = g.d.level();
            PopupDialog backpack = g.open("backpack");
            g.d.click(slot(backpack, 0));
            g.d.frame();
            g.d.click(in(backpack, "equipItemButton"));
            g.d.until("equipped", () -> level.getEquipment().containsKey(Slot.WEAPON) && level.getInventory().isEmpty());
            PopupDialog equipment = g.open("equipment");
            g.d.click(in(equipment, "WEAPONSlot"));
            g.d.click(in(equipment, "unequipButton"));
            g.d.until("taken off", () -> level.getEquipment().isEmpty() && level.getInventory().size() == 1);
            ItemMessages.Item sword = level.getInventory().values().iterator().next();
            // The item taken off comes back as a single item of type 1.
            assertTrue(sword.getTypeId() == 1 && sword.getCount() == 1);
        }
    }
}
