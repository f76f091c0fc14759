/*
 * Turns one data file into a QuestCache: create gives the empty cache, and parseRecord decodes
 * each record's bytes as a QuestDefinition and adds it. The bytes match what RecordWriter writes
 * for "quests". A record that fails to decode throws InvalidProtocolBufferException out of
 * parseRecord and is not caught here.
 */
package app.bundle.loader;

import com.google.protobuf.InvalidProtocolBufferException;

import app.bundle.data.QuestCache;
import app.data.client.quest.model.QuestDefinition;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

/**
 * Builds a {@link QuestCache} asset.
 * Uses a {@link FileHandleResolver} to convert asset names to files.
 */
public class QuestLoader extends CompressedAssetLoader<QuestCache> {

    /**
     * Only passes the resolver up, since this loader keeps no state of its own.
     */
    public QuestLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    QuestCache create() {
        // A fresh QuestCache for every load, so records from different files never share one cache.
        return new QuestCache();
    }

    /**
     * Merge this record content with the new asset.
     */
    @Override
    void parseRecord(byte[] bytes, QuestCache asset) throws InvalidProtocolBufferException {
        // Runs once per non-empty record, in file order, always on the cache made by create.
        asset.add(QuestDefinition.parseFrom(bytes));
    }
}
