package app.bundle.loader;

import com.google.protobuf.InvalidProtocolBufferException;

import app.bundle.data.SegmentCache;
import game.data.segment.Segments;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

/**
 * Builds a {@link SegmentCache} asset.
 * Uses a {@link FileHandleResolver} to convert asset names to files.
 */
public class MapLoader extends CompressedAssetLoader<SegmentCache> {

    public MapLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    SegmentCache create() {
        // A fresh SegmentCache for every load, so records from different files never share one cache.
        return new SegmentCache();
    }

    /**
     * Merge this record content with the new asset.
     */
    @Override
    void parseRecord(byte[] bytes, SegmentCache asset) throws InvalidProtocolBufferException {
        // Runs once per non-empty record, in file order, always on the cache made by create.
        asset.add(Segments.Segment.parseFrom(bytes));
    }
}
