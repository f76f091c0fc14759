package app.game.util;

import game.protocol.GameMessages;
import app.rpc.protocol.ItemData;
import app.session2.LevelState;

import java.util.Map;

public class InventoryOps {

	public static void removeItem (LevelState level, GameMessages.MoveItem.Container containerType, ItemData.Item item) {
		Map<Integer, ItemData.Item> items = inventoryFor(level, containerType);
		if (items == null) {
			return;
		}
		removeItem(items, item);
	}

	/**
	 * The slot must be present, or item is null and this throws. Equal counts drop the entry.
	 * Otherwise the count is reduced, e.g. 5 held minus 2 removed leaves 3.
	 */
	public static void removeItem (Map<Integer, ItemData.Item> inventory, ItemData.Item removalItem) {
		ItemData.Item item = inventory.get(removalItem.getSlot());
		if (item.getCount() == removalItem.getCount()) {
			inventory.remove(removalItem.getSlot());

		} else {
			inventory.put(removalItem.getSlot(), item.toBuilder()
				.setCount(item.getCount() - removalItem.getCount())
				.build());
		}
	}

	public static void addItem (LevelState level, GameMessages.MoveItem.Container containerType, ItemData.Item addition, int slot) {
		Map<Integer, ItemData.Item> items = inventoryFor(level, containerType);
		if (items == null) {
			return;
		}
		addItem(items, addition, slot);
	}

	/**
	 * An empty slot takes a copy of addition, with its slot set. An occupied slot gets the counts
	 * summed, e.g. 3 + 4 = 7.
	 */
	public static void addItem (Map<Integer, ItemData.Item> inventory, ItemData.Item addition, int slot) {
		ItemData.Item item = inventory.get(slot);
		if (item == null) {
			inventory.put(slot, addition.toBuilder().setSlot(slot).build());
		} else {
			inventory.put(slot, item.toBuilder()
				.setCount(item.getCount() + addition.getCount())
				.setSlot(slot)
				.build());
		}
	}

	/**
	 * Container types other than BACKPACK and LOOT give null, and the public methods then do
	 * nothing.
	 */
	private static Map<Integer, ItemData.Item> inventoryFor (LevelState level, GameMessages.MoveItem.Container containerType) {
		switch (containerType) {
			case BACKPACK:
				return level.getInventory();
			case LOOT:
				return level.getLoot();
		}
		return null;
	}
}
