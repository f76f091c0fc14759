package app.game.util;

import game.types.world.Geometry;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches built item stacks so that equal stacks are only built once.
 */
public class ItemStackCache {
    private final Map<String, Geometry.Position> cache = new HashMap<>();

    /**
     * Equal arguments always return the same shared instance, and entries are never removed.
     */
    public Geometry.Position getItemStack(int itemId, int upgradeLevel, int count) {
        // For example, item 12 at level 3 with count 5 gives the key "12-3-5".
        String key = itemId + "-" + upgradeLevel + "-" + count;
        Geometry.Position stack = cache.get(key);
        if (stack == null) {
            Geometry.Position.Builder builder = Geometry.Position.newBuilder();
            builder.setX(itemId);
            builder.setY(upgradeLevel);
            builder.setFloor(count);
            stack = builder.build();
            cache.put(key, stack);
        }
        return stack;
    }
}
