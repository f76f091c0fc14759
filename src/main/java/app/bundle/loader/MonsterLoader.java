/*
 * Turns one data file into an ActorCache: create gives the empty cache, and parseRecord decodes
 * each record's bytes as an Actors.Actor and adds it. The bytes match what RecordWriter writes for
 * "monsters". A record that fails to decode throws InvalidProtocolBufferException out of
 * parseRecord and is not caught here.
 */
package app.bundle.loader;

import com.google.protobuf.InvalidProtocolBufferException;

import app.bundle.data.ActorCache;
import game.data.actor.Actors;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

/**
 * Builds an {@link ActorCache} asset.
 * Uses a {@link FileHandleResolver} to convert asset names to files.
 */
public class MonsterLoader extends CompressedAssetLoader<ActorCache> {

    /**
     * Only passes the resolver up, since this loader keeps no state of its own.
     */
    public MonsterLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    ActorCache create() {
        // A fresh ActorCache for every load, so records from different files never share one
        // cache.
        return new ActorCache();
    }

    /**
     * Merge this record content with the new asset.
     */
    @Override
    void parseRecord(byte[] bytes, ActorCache asset) throws InvalidProtocolBufferException {
        // Runs once per non-empty record, in file order, always on the cache made by create.
        asset.add(Actors.Actor.parseFrom(bytes));
    }
}
