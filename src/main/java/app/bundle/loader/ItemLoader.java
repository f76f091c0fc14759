/*
 * Turns one data file into an ItemCache: create gives the empty cache, and parseRecord decodes
 * each record's bytes as a TeleportData.Entry and adds it. The bytes match what RecordWriter
 * writes for "items". A record that fails to decode throws InvalidProtocolBufferException out of
 * parseRecord and is not caught here.
 */
package app.bundle.loader;

import com.google.protobuf.InvalidProtocolBufferException;

import app.bundle.data.ItemCache;
import app.common.def.item.TeleportData;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

/**
 * Builds a {@link ItemCache} asset.
 * Uses a {@link FileHandleResolver} to convert asset names to files.
 */
public class ItemLoader extends CompressedAssetLoader<ItemCache> {

    /**
     * Only passes the resolver up, since this loader keeps no state of its own.
     */
    public ItemLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    ItemCache create() {
        // A fresh ItemCache for every load, so records from different files never share one
        // cache.
        return new ItemCache();
    }

    /**
     * Merge this record content with the new asset.
     */
    @Override
    void parseRecord(byte[] bytes, ItemCache asset) throws InvalidProtocolBufferException {
        // Runs once per non-empty record, in file order, always on the cache made by create.
        asset.add(TeleportData.Entry.parseFrom(bytes));
    }
}
