package app.bundle.loader;

import com.google.protobuf.InvalidProtocolBufferException;

import app.bundle.data.SignalCache;
import game.data.segment.Signals;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

/**
 * Builds a {@link SignalCache} asset.
 * Uses a {@link FileHandleResolver} to convert asset names to files.
 */
public class TileLoader extends CompressedAssetLoader<SignalCache> {

    public TileLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    SignalCache create() {
        // A fresh SignalCache for every load, so records from different files never share one
        // cache.
        return new SignalCache();
    }

    /**
     * Merge this record content with the new asset.
     */
    @Override
    void parseRecord(byte[] bytes, SignalCache asset) throws InvalidProtocolBufferException {
        // Runs once per non-empty record, in file order, always on the cache made by create.
        asset.add(Signals.Signal.parseFrom(bytes));
    }
}
