package app.bundle.loader;

import com.google.protobuf.InvalidProtocolBufferException;

import app.bundle.data.IdCache;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Builds an asset of an arbitrary type from a gzip-compressed file of length-prefixed records.
 * Uses a {@link FileHandleResolver} to convert asset names to files.
 * Provides overloadable methods for asset creation and addition of records
 */
abstract class CompressedAssetLoader<E extends IdCache>
        extends AsynchronousAssetLoader<E, CompressedAssetLoader.Parameters<E>> {

    /**
     * Holds the asset between loadAsync and loadSync. A second loadAsync on the same loader before
     * loadSync would replace it, so one instance carries one load at a time.
     */
    private E asset;

    /**
     * Constructs a new asynchronous loader.
     *
     * @param resolver The {@link FileHandleResolver}.
     */
    CompressedAssetLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    /**
     * Creates a new asset and reads the file's records into it.
     *
     * @param manager  The {@link AssetManager} which calls this method.
     * @param fileName The name of the asset to load.
     * @param file     The resolved {@link FileHandle} to load.
     * @param loadData Any {@link AssetLoaderParameters} passed with the asset.
     */
    @Override
    public void loadAsync(AssetManager manager,
                          String fileName,
                          FileHandle file,
                          Parameters<E> loadData) {
        // Created before reading so parseRecord always gets a non-null target, even when the file
        // holds no records.
        asset = create();
        try {
            // An IOException is only printed. Records parsed before it stay in the asset, and
            // loadSync still returns that partial asset.
            readRecords(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the asset built by {@link #loadAsync} and releases this loader's reference to it.
     *
     * @param manager  The {@link AssetManager} which calls this method.
     * @param fileName The name of the asset to load.
     * @param file     The resolved {@link FileHandle} to load.
     * @param loadData Any {@link AssetLoaderParameters} passed with the asset.
     */
    @Override
    public E loadSync(AssetManager manager,
                             String fileName,
                             FileHandle file,
                             Parameters<E> loadData) {
        E loaded = asset;
        // Clearing the field drops this loader's reference, so the finished asset is held only by
        // the caller.
        asset = null;
        return loaded;
    }

    /**
     * Returns a further list of assets that need to be loaded prior to the passed in asset.
     *
     * @param fileName The name of the asset.
     * @param file     The resolved {@link FileHandle} to load.
     * @param loadData Any {@link AssetLoaderParameters} passed with the asset.
     * @return Always null, as these assets have no dependencies.
     */
    @Override
    public Array<AssetDescriptor> getDependencies(String fileName,
                                                  FileHandle file,
                                                  Parameters<E> loadData) {
        // no dependencies
        return null;
    }

    /**
     * Read records and add them to current asset.
     */
    private void readRecords(FileHandle file) throws IOException {
        // init data stream
        byte[] bytes;
        // The whole file is read into memory and then decompressed as a stream. The try block
        // closes the gzip stream whether reading ends normally or fails.
        try (GZIPInputStream reader = new GZIPInputStream(new ByteArrayInputStream(file.readBytes()))) {
            DataInputStream dataArrayReader = new DataInputStream(reader);

            // read binary records until an empty one marks the end of the stream
            while ((bytes = RecordReader.readRecord(dataArrayReader)).length != 0)
                parseRecord(bytes, asset);
        }
    }

    /**
     * Create a new asset. This is executed on the current executing thread.
     */
    abstract E create();

    /**
     * Merge this record's content with the new asset.
     */
    abstract void parseRecord(byte[] bytes, E asset) throws InvalidProtocolBufferException;

    static class Parameters<P extends IdCache> extends AssetLoaderParameters<P> { }
}
