/*
 * Holds the TeleportData.Entry records that ItemLoader decodes, and lists them through values.
 */
package app.bundle.data;

import app.common.def.item.TeleportData;

import java.util.Collection;

public class ItemCache extends IdCache<TeleportData.Entry> {
  /**
   * Live view of the cached items in no set order; it reflects later adds.
   */
  public Collection<TeleportData.Entry> values() {
    return items.values();
  }

  @Override
  int idOf(TeleportData.Entry item) {
    // The entry's own getId serves as its id in the cache.
    return item.getId();
  }
}
