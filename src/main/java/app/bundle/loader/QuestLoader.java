package app.bundle.loader;

import com.google.protobuf.InvalidProtocolBufferException;

import app.bundle.data.LaneCache;
import app.data.client.quest.model.QuestDefinition;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

/**
 * Builds a {@link LaneCache} asset.
 * Uses a {@link FileHandleResolver} to convert asset names to files.
 */
public class QuestLoader extends CompressedAssetLoader<LaneCache> {

    public QuestLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    LaneCache create() {
        // A fresh LaneCache for every load, so records from different files never share one cache.
        return new LaneCache();
    }

    /**
     * Merge this record content with the new asset.
     */
    @Override
    void parseRecord(byte[] bytes, LaneCache asset) throws InvalidProtocolBufferException {
        // Runs once per non-empty record, in file order, always on the cache made by create.
        asset.add(QuestDefinition.parseFrom(bytes));
    }
}
