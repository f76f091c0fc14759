/*
 * Turns one data file into a NodeCache: create gives the empty cache, and parseRecord decodes each
 * record's bytes as a Nodes.Node and adds it. The bytes match what RecordWriter writes for
 * "explosions". A record that fails to decode throws InvalidProtocolBufferException out of
 * parseRecord and is not caught here.
 */
package app.bundle.loader;

import com.google.protobuf.InvalidProtocolBufferException;

import app.bundle.data.NodeCache;
import game.data.node.Nodes;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

/**
 * Builds a {@link NodeCache} asset.
 * Uses a {@link FileHandleResolver} to convert asset names to files.
 */
public class ExplosionLoader extends CompressedAssetLoader<NodeCache> {

    /**
     * Only passes the resolver up, since this loader keeps no state.
     */
    public ExplosionLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    NodeCache create() {
        // A fresh NodeCache for every load, so records from different files never share one cache.
        return new NodeCache();
    }

    /**
     * Merge this record content with the new asset.
     */
    @Override
    void parseRecord(byte[] bytes, NodeCache asset) throws InvalidProtocolBufferException {
        // Runs once per non-empty record, in file order, always on the cache made by create.
        asset.add(Nodes.Node.parseFrom(bytes));
    }
}
