/*
 * Turns one data file into a TrackCache: create gives the empty cache, and parseRecord decodes
 * each record's bytes as a Tracks.Track and adds it. The bytes match what RecordWriter writes for
 * "projectiles". A record that fails to decode throws InvalidProtocolBufferException out of
 * parseRecord and is not caught here.
 */
package app.bundle.loader;

import com.google.protobuf.InvalidProtocolBufferException;

import app.bundle.data.TrackCache;
import game.data.node.Tracks;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

/**
 * Builds a {@link TrackCache} asset.
 * Uses a {@link FileHandleResolver} to convert asset names to files.
 */
public class ProjectileLoader extends CompressedAssetLoader<TrackCache> {

    /**
     * Only passes the resolver up, since this loader keeps no state of its own.
     */
    public ProjectileLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    TrackCache create() {
        // A fresh TrackCache for every load, so records from different files never share one
        // cache.
        return new TrackCache();
    }

    /**
     * Merge this record content with the new asset.
     */
    @Override
    void parseRecord(byte[] bytes, TrackCache asset) throws InvalidProtocolBufferException {
        // Runs once per non-empty record, in file order, always on the cache made by create.
        asset.add(Tracks.Track.parseFrom(bytes));
    }
}
