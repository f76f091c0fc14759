/*
 * Tests the static item rules in TradeRules and InventoryOps on plain maps and lists of
 * ItemMessages.Item, with no UI involved. A map key is a slot, and an item also carries its own
 * slot number. definitions() builds a two-entry ItemCache: APPLE is food that stacks to 20 and
 * needs level 3, and STAFF is mage-only equipment that stacks to 1 and needs level 5. Every test
 * reads these numbers.
 */
package mmorpg.main.trade.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.bundle.data.ItemCache;
import app.common.def.item.TeleportData;
import app.game.util.InventoryOps;
import game.protocol.ItemMessages;
import game.types.player.Titles;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/** The item rules the backpack, bank, loot, shop and trade windows rest on. */
public class TradeRulesTest {

    private static final int APPLE = 3, STAFF = 6;

    private static ItemCache definitions() {
        ItemCache values = new ItemCache();
        // APPLE's level comes from its stats, while STAFF's level and vocation come from its
        // equipment entry. findBlockedSlots reads both kinds.
        values.add(TeleportData.Entry.newBuilder().setId(APPLE).setCategory(TeleportData.Entry.Category.FOOD).setMaxStack(20)
                .setStats(TeleportData.Entry.Stats.newBuilder().setLevel(3)).build());
        values.add(TeleportData.Entry.newBuilder().setId(STAFF).setCategory(TeleportData.Entry.Category.EQUIPMENT).setMaxStack(1)
                .setEquipment(TeleportData.Entry.Equipment.newBuilder().setLevel(5).addVocations(Titles.Title.Type.MAGE)).build());
        return values;
    }

    private static ItemMessages.Item item(int type, int count, int slot) {
        return ItemMessages.Item.newBuilder().setTypeId(type).setCount(count).setSlot(slot).build();
    }

    @Test
    public void stacksMergeOnlyWithTheSameItemAndQualityWhileThereIsRoom() {
        ItemCache values = definitions();
        // A null target is an empty slot and always accepts. 5 onto 19 is still accepted even
        // though 24 is over 20, so merging only needs some room left, not room for the whole
        // stack.
        assertTrue(TradeRules.canMerge(item(APPLE, 5, 0), null, values));
        assertTrue(TradeRules.canMerge(item(APPLE, 5, 0), item(APPLE, 19, 1), values));
        assertFalse(TradeRules.canMerge(item(APPLE, 5, 0), item(APPLE, 20, 1), values));
        assertFalse(TradeRules.canMerge(item(APPLE, 5, 0), item(STAFF, 1, 1), values));
        ItemMessages.Item better = item(APPLE, 1, 1).toBuilder().setQuality(ItemMessages.Item.Quality.newBuilder().setLevel(2)).build();
        // An apple with a different quality level is treated as a different item and never merges.
        assertFalse(TradeRules.canMerge(item(APPLE, 5, 0), better, values));
    }

    @Test
    public void aMovedStackIsCutToTheRoomLeftOnTheTarget() {
        ItemCache values = definitions();
        // The target holds 15 of 20, so there is room for 5 and the 8 moved are cut to 5. With an
        // empty target all 8 move.
        assertEquals(5, TradeRules.splitForStack(item(APPLE, 8, 0), item(APPLE, 15, 1), values).getCount());
        assertEquals(8, TradeRules.splitForStack(item(APPLE, 8, 0), null, values).getCount());
    }

    @Test
    public void aSlotIsAStackWithRoomInRangeOrTheFirstEmptyOne() {
        ItemCache values = definitions();
        Map<Integer, ItemMessages.Item> backpack = new HashMap<>();
        backpack.put(0, item(STAFF, 1, 0));
        backpack.put(2, item(APPLE, 10, 2));
        backpack.put(7, item(APPLE, 1, 7));
        // The limit 5 covers slots 0 to 4, so the apple at slot 7 is out of range. The stack of 10
        // at slot 2 has room for 3 more.
        assertEquals(2, TradeRules.findSlotFor(backpack, 5, item(APPLE, 3, -1), values));
        // A full stack merges with nothing and a stack out of range is no target.
        assertEquals(1, TradeRules.findSlotFor(backpack, 5, item(APPLE, 20, -1), values));
        backpack.put(2, item(APPLE, 20, 2));
        // Once slot 2 is full, the first empty slot is 1, because the staff takes slot 0.
        assertEquals(1, TradeRules.findSlotFor(backpack, 5, item(APPLE, 3, -1), values));
        // With a limit of 1 only the occupied slot 0 is in range, so no slot is found; with a
        // limit of 0 there is no slot at all.
        assertEquals(-1, TradeRules.findSlotFor(backpack, 1, item(APPLE, 3, -1), values));
        assertEquals(-1, TradeRules.findEmptySlot(backpack, 0));
    }

    @Test
    public void itemsAboveTheLevelOrForAnotherVocationAreBlocked() {
        ItemCache values = definitions();
        List<ItemMessages.Item> items = List.of(item(APPLE, 1, 0), item(STAFF, 1, 1));
        // The result holds item slots. At level 2 both items are above the level; a level-5
        // warrior is only blocked from the mage staff.
        assertEquals(Set.of(0, 1), TradeRules.findBlockedSlots(items, values, 2, Titles.Title.Type.MAGE));
        assertEquals(Set.of(1), TradeRules.findBlockedSlots(items, values, 5, Titles.Title.Type.WARRIOR));
        assertEquals(Set.of(), TradeRules.findBlockedSlots(items, values, 5, Titles.Title.Type.MAGE));
    }

    @Test
    public void movesTakeTheCountFromTheSourceAndAddItToTheTarget() {
        Map<Integer, ItemMessages.Item> from = new HashMap<>(Map.of(4, item(APPLE, 5, 4)));
        Map<Integer, ItemMessages.Item> to = new HashMap<>(Map.of(1, item(APPLE, 3, 1)));
        // removeItem takes the count away from the stack at the item's slot: 5 - 2 = 3.
        InventoryOps.removeItem(from, item(APPLE, 2, 4));
        InventoryOps.addItem(to, item(APPLE, 2, 4), 1);
        // Slot 1 merges to 3 + 2 = 5. Slot 6 was empty, so it gets a new entry whose slot is set
        // to 6, even though the item said 4.
        InventoryOps.addItem(to, item(APPLE, 2, 4), 6);
        assertEquals(3, from.get(4).getCount());
        assertEquals(5, to.get(1).getCount());
        assertEquals(6, to.get(6).getSlot());
        // Taking the last 3 removes the key, so the map ends up empty rather than holding a zero
        // count.
        InventoryOps.removeItem(from, item(APPLE, 3, 4));
        assertTrue(from.isEmpty());
    }
}
