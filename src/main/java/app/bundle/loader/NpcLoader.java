/*
 * Turns one data file into a SpriteCache: create gives the empty cache, and parseRecord decodes
 * each record's bytes as a Sprites.Sprite and adds it. The bytes match what RecordWriter writes
 * for "npcs". A record that fails to decode throws InvalidProtocolBufferException out of
 * parseRecord and is not caught here.
 */
package app.bundle.loader;

import com.google.protobuf.InvalidProtocolBufferException;

import app.bundle.data.SpriteCache;
import game.data.actor.Sprites;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

/**
 * Builds a {@link SpriteCache} asset.
 * Uses a {@link FileHandleResolver} to convert asset names to files.
 */
public class NpcLoader extends CompressedAssetLoader<SpriteCache> {

    /**
     * Only passes the resolver up, since this loader keeps no state of its own.
     */
    public NpcLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    SpriteCache create() {
        // A fresh SpriteCache for every load, so records from different files never share one
        // cache.
        return new SpriteCache();
    }

    /**
     * Merge this record content with the new asset.
     */
    @Override
    void parseRecord(byte[] bytes, SpriteCache asset) throws InvalidProtocolBufferException {
        // Runs once per non-empty record, in file order, always on the cache made by create.
        asset.add(Sprites.Sprite.parseFrom(bytes));
    }
}
