package app.bundle.loader;

import com.google.protobuf.InvalidProtocolBufferException;

import app.bundle.data.SetCache;
import game.data.segment.Segments;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

/**
 * Builds a {@link SetCache} asset.
 * Uses a {@link FileHandleResolver} to convert asset names to files.
 */
public class MapLoader extends CompressedAssetLoader<SetCache> {

    public MapLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    SetCache create() {
        // A fresh SetCache for every load, so records from different files never share one cache.
        return new SetCache();
    }

    /**
     * Merge this record content with the new asset.
     */
    @Override
    void parseRecord(byte[] bytes, SetCache asset) throws InvalidProtocolBufferException {
        // Runs once per non-empty record, in file order, always on the cache made by create.
        asset.add(Segments.Segment.parseFrom(bytes));
    }
}
