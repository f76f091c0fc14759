/*
 * Hands out Geometry.Position messages from a HashMap keyed by their text form, building each one
 * on first request. The map grows by one entry per distinct key, is never cleared and is not
 * synchronized.
 */
package app.game.util;

import game.types.world.Geometry;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches built positions so that equal positions are only built once.
 */
public class PositionCache {
    private final Map<String, Geometry.Position> cache = new HashMap<>();

    /**
     * Equal arguments always return the same shared instance, and entries are never removed.
     */
    public Geometry.Position getPosition(int x, int y, int floor) {
        // For example, x 12, y 3 on floor 5 gives the key "12-3-5".
        String key = x + "-" + y + "-" + floor;
        Geometry.Position position = cache.get(key);
        if (position == null) {
            Geometry.Position.Builder builder = Geometry.Position.newBuilder();
            builder.setX(x);
            builder.setY(y);
            builder.setFloor(floor);
            position = builder.build();
            // Stored only after it is built, so every later call with the same key returns this
            // very object.
            cache.put(key, position);
        }
        return position;
    }
}
