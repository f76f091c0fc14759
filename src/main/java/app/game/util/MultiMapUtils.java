/*
 * Appends a value to a key's list, first creating a LinkedList when the key is absent or maps to
 * null.
 */
package app.game.util;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MultiMapUtils {
  public static <K, T> void putInList(Map<K, List<T>> map, K key, T value) {
    if (map.get(key) == null) {
      map.put(key, new LinkedList<>());
    }
    map.get(key).add(value);
  }
}
