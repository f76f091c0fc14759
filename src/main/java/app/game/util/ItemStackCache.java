package app.game.util;

import app.game.rpc.grouptwo.Items;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches built item stacks so that equal stacks are only built once.
 */
public class ItemStackCache {
    private final Map<String, Items.Item> cache = new HashMap<>();

    /**
     * Equal arguments always return the same shared instance, and entries are never removed.
     */
    public Items.Item getItemStack(int itemId, int upgradeLevel, int count) {
        // For example, item 12 at level 3 with count 5 gives the key "12-3-5".
        String key = itemId + "-" + upgradeLevel + "-" + count;
        Items.Item stack = cache.get(key);
        if (stack == null) {
            Items.Item.Builder builder = Items.Item.newBuilder();
            builder.setItemId(itemId);
            builder.setColor(upgradeLevel);
            builder.setAmount(count);
            stack = builder.build();
            cache.put(key, stack);
        }
        return stack;
    }
}
