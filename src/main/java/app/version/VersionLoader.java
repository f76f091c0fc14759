package app.version;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Asset-manager loader that reads a Java properties file with integer keys major, minor and patch
 * and builds a Version for the current platform. Loading is synchronous, and the loader declares
 * no dependencies.
 */
public class VersionLoader extends SynchronousAssetLoader<Version, VersionLoader.VersionLoaderParameters> {

    public VersionLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Version load(AssetManager assetManager, String fileName, FileHandle file, VersionLoaderParameters parameter) {
        Properties properties = new Properties();
        try (InputStream input = file.read()) {
            properties.load(input);
        } catch (IOException e) {
            // Read failures are rethrown unchecked, with the IOException kept as the cause.
            throw new RuntimeException(e);
        }
        // A missing key gives null to parseInt, which throws NumberFormatException, as does a
        // non-integer value. The three-argument constructor also needs Gdx.app to be set.
        return new Version(Integer.parseInt(properties.getProperty("major")),
                Integer.parseInt(properties.getProperty("minor")),
                Integer.parseInt(properties.getProperty("patch")));
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, VersionLoaderParameters parameter) {
        return null;
    }

    /**
     * Carries no options; it only fills the loader's parameter type.
     */
    static class VersionLoaderParameters extends AssetLoaderParameters<Version> {
    }
}
