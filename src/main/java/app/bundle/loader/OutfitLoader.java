/*
 * Turns one data file into a ShapeCache: create gives the empty cache, and parseRecord decodes
 * each record's bytes as a Shapes.Shape and adds it. The bytes match what RecordWriter writes for
 * "outfits". A record that fails to decode throws InvalidProtocolBufferException out of
 * parseRecord and is not caught here.
 */
package app.bundle.loader;

import com.google.protobuf.InvalidProtocolBufferException;

import app.bundle.data.ShapeCache;
import game.data.shape.Shapes;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

/**
 * Builds a {@link ShapeCache} asset.
 * Uses a {@link FileHandleResolver} to convert asset names to files.
 */
public class OutfitLoader extends CompressedAssetLoader<ShapeCache> {

    /**
     * Only passes the resolver up, since this loader keeps no state.
     */
    public OutfitLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    ShapeCache create() {
        // A fresh ShapeCache for every load, so records from different files never share one
        // cache.
        return new ShapeCache();
    }

    /**
     * Merge this record content with the new asset.
     */
    @Override
    void parseRecord(byte[] bytes, ShapeCache asset) throws InvalidProtocolBufferException {
        // Runs once per non-empty record, in file order, always on the cache made by create.
        asset.add(Shapes.Shape.parseFrom(bytes));
    }
}
