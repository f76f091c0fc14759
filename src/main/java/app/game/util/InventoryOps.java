/*
 * Edits a level's slot-keyed item maps in place. Removal lowers the count in a slot or drops the
 * entry when counts match, and addition fills an empty slot or stacks onto its item. The Area
 * overloads pick the backpack or loot map and do nothing for any other area.
 */
package app.game.util;

import game.protocol.GameMessages;
import game.protocol.ItemMessages;
import app.session2.LevelState;

import java.util.Map;

public class InventoryOps {

	public static void removeItem (LevelState level, GameMessages.MoveItem.Area containerType, ItemMessages.Item item) {
		Map<Integer, ItemMessages.Item> items = inventoryFor(level, containerType);
		if (items == null) {
			return;
		}
		removeItem(items, item);
	}

	public static void removeItem (Map<Integer, ItemMessages.Item> inventory, ItemMessages.Item removalItem) {
		ItemMessages.Item item = inventory.get(removalItem.getSlot());
		// The slot must hold an item, or getCount throws on null. Items are immutable messages, so
		// a partial removal puts a rebuilt copy: 5 held minus 2 removed stores 3.
		if (item.getCount() == removalItem.getCount()) {
			inventory.remove(removalItem.getSlot());

		} else {
			inventory.put(removalItem.getSlot(), item.toBuilder()
				.setCount(item.getCount() - removalItem.getCount())
				.build());
		}
	}

	public static void addItem (LevelState level, GameMessages.MoveItem.Area containerType, ItemMessages.Item addition, int slot) {
		Map<Integer, ItemMessages.Item> items = inventoryFor(level, containerType);
		if (items == null) {
			return;
		}
		addItem(items, addition, slot);
	}

	public static void addItem (Map<Integer, ItemMessages.Item> inventory, ItemMessages.Item addition, int slot) {
		ItemMessages.Item item = inventory.get(slot);
		// Both branches rewrite the slot field to the map key. Stacking keeps the existing item's
		// fields and sums the counts, so 2 plus 3 gives 5.
		if (item == null) {
			inventory.put(slot, addition.toBuilder().setSlot(slot).build());
		} else {
			inventory.put(slot, item.toBuilder()
				.setCount(item.getCount() + addition.getCount())
				.setSlot(slot)
				.build());
		}
	}

	private static Map<Integer, ItemMessages.Item> inventoryFor (LevelState level, GameMessages.MoveItem.Area containerType) {
		switch (containerType) {
			case BACKPACK:
				return level.getInventory();
			case LOOT:
				return level.getLoot();
		}
		// Reached for any area but BACKPACK and LOOT; both overloads treat null as nothing to
		// change.
		return null;
	}
}
