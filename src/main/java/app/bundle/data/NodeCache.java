/*
 * Stores node messages in the shared id cache, keyed by each node's id.
 */
package app.bundle.data;

import game.data.node.Nodes;

public class NodeCache extends IdCache<Nodes.Node> {
  @Override
  int idOf(Nodes.Node node) {
    return node.getId();
  }
}
