/*
 * Keeps protobuf messages in a hash map keyed by the int id that each subclass extracts in idOf;
 * adding an item whose id is already present replaces the earlier item.
 */
package app.bundle.data;

import com.google.protobuf.Message;

import java.util.HashMap;
import java.util.Map;

public abstract class IdCache<E extends Message> {
  final Map<Integer, E> items = new HashMap<>();

  IdCache() {
  }

  public int size() {
    return items.size();
  }

  public void add(E item) {
    items.put(idOf(item), item);
  }

  public E get(int id) {
    return items.get(id);
  }

  abstract int idOf(E item);
}
