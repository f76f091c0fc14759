/*
 * Turns one data file into a GroupCache: create gives the empty cache, and parseRecord decodes
 * each record's bytes as a Groups.Group and adds it. The bytes match what RecordWriter writes for
 * "areas". A record that fails to decode throws InvalidProtocolBufferException out of parseRecord
 * and is not caught here.
 */
package app.bundle.loader;

import com.google.protobuf.InvalidProtocolBufferException;

import app.bundle.data.GroupCache;
import game.data.content.Groups;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

/**
 * Builds a {@link GroupCache} asset.
 * Uses a {@link FileHandleResolver} to convert asset names to files.
 */
public class AreaLoader extends CompressedAssetLoader<GroupCache> {

    /**
     * Only passes the resolver up, since this loader keeps no state of its own.
     */
    public AreaLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    GroupCache create() {
        // A fresh GroupCache for every load, so records from different files never share one
        // cache.
        return new GroupCache();
    }

    /**
     * Merge this record content with the new asset.
     */
    @Override
    void parseRecord(byte[] bytes, GroupCache asset) throws InvalidProtocolBufferException {
        // Runs once per non-empty record, in file order, always on the cache made by create.
        asset.add(Groups.Group.parseFrom(bytes));
    }
}
