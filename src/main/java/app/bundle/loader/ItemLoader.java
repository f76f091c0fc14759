package app.bundle.loader;

import com.google.protobuf.InvalidProtocolBufferException;

import app.bundle.data.ValueCache;
import app.common.def.item.TeleportData;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

/**
 * Builds a {@link ValueCache} asset.
 * Uses a {@link FileHandleResolver} to convert asset names to files.
 */
public class ItemLoader extends CompressedAssetLoader<ValueCache> {

    public ItemLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    ValueCache create() {
        // A fresh ValueCache for every load, so records from different files never share one
        // cache.
        return new ValueCache();
    }

    /**
     * Merge this record content with the new asset.
     */
    @Override
    void parseRecord(byte[] bytes, ValueCache asset) throws InvalidProtocolBufferException {
        // Runs once per non-empty record, in file order, always on the cache made by create.
        asset.add(TeleportData.Entry.parseFrom(bytes));
    }
}
