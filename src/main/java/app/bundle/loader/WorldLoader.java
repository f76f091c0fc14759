/*
 * Turns one data file into a StationCache: create gives the empty cache, and parseRecord decodes
 * each record's bytes as a Stations.Station and adds it. The bytes match what RecordWriter writes
 * for "worlds". A record that fails to decode throws InvalidProtocolBufferException out of
 * parseRecord and is not caught here.
 */
package app.bundle.loader;

import com.google.protobuf.InvalidProtocolBufferException;

import app.bundle.data.StationCache;
import game.data.station.Stations;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

/**
 * Builds a {@link StationCache} asset.
 * Uses a {@link FileHandleResolver} to convert asset names to files.
 */
public class WorldLoader extends CompressedAssetLoader<StationCache> {

    /**
     * Only passes the resolver up, since this loader keeps no state of its own.
     */
    public WorldLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    StationCache create() {
        // A fresh StationCache for every load, so records from different files never share one
        // cache.
        return new StationCache();
    }

    /**
     * Merge this record content with the new asset.
     */
    @Override
    void parseRecord(byte[] bytes, StationCache asset) throws InvalidProtocolBufferException {
        // Runs once per non-empty record, in file order, always on the cache made by create.
        asset.add(Stations.Station.parseFrom(bytes));
    }
}
