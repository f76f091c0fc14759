/*
 * Turns one data file into a TrainCache: create gives the empty cache, and parseRecord decodes
 * each record's bytes as a Trains.Train and adds it. The bytes match what RecordWriter writes for
 * "spells". A record that fails to decode throws InvalidProtocolBufferException out of parseRecord
 * and is not caught here.
 */
package app.bundle.loader;

import com.google.protobuf.InvalidProtocolBufferException;

import app.bundle.data.TrainCache;
import game.data.train.Trains;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

/**
 * Builds a {@link TrainCache} asset.
 * Uses a {@link FileHandleResolver} to convert asset names to files.
 */
public class SpellLoader extends CompressedAssetLoader<TrainCache> {

    /**
     * Only passes the resolver up, since this loader keeps no state.
     */
    public SpellLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    TrainCache create() {
        // A fresh TrainCache for every load, so records from different files never share one
        // cache.
        return new TrainCache();
    }

    /**
     * Merge this record content with the new asset.
     */
    @Override
    void parseRecord(byte[] bytes, TrainCache asset) throws InvalidProtocolBufferException {
        // Runs once per non-empty record, in file order, always on the cache made by create.
        asset.add(Trains.Train.parseFrom(bytes));
    }
}
