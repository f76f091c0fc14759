package app.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Texture loader whose files are XOR-encoded images. The results of loadAsync are kept in the one
 * shared info object and read back by loadSync.
 */
public class EncryptedTextureLoader extends TextureLoader {
    
    public static class TextureInfo {
        
        String fileName;
        TextureData textureData;
        Texture texture;
        
    }
    
    private TextureInfo info = new TextureInfo();
    
    EncryptedTextureLoader(FileHandleResolver resolver, String version) {
        super(resolver);
    
        if (!"1.9.10".equals(version)) {
            throw new GdxRuntimeException(String.format("Invalid LibGDX version: %s.", "1.9.10"));
        }
    }
    
    EncryptedTextureLoader(FileHandleResolver resolver) {
        this(resolver, "1.9.10");
    }
    
    /**
     * Reads the whole file into memory. XOR with the same key twice gives back the original byte,
     * so this pass restores the encoded image bytes before Pixmap decodes them.
     */
    private static TextureData decrypt(FileHandle file, Pixmap.Format format, boolean useMipMaps) {
        byte[] bytes = file.readBytes();
        
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ 0x16);
        }
        
        Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
        
        // Passing true lets the pixmap be disposed once the data has been uploaded. A null format
        // keeps the pixmap's own format.
        return new PixmapTextureData(pixmap, format, useMipMaps, true);
    }
    
    /**
     * Loads the asset for the given file and parameters. May be executed asynchronously, i.e. on another thread. Not all
     * AssetLoaders need to implement the method, i.e. those that only load other assets. Those can immediately return.
     *
     * @param manager   the AssetManager
     * @param fileName  the name of the asset to load
     * @param file      the resolved file to load asset from
     * @param parameter the parameters to use for loading the asset
     */
    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
        // loadSync reads what is stored in info here, so the calls for one asset must come in the
        // pairing loadAsync, then loadSync.
        info.fileName = fileName;
        
        // Decoding happens only when the caller has not supplied texture data; supplied data is
        // used as it is.
        if (parameter == null || parameter.textureData == null) {
            Pixmap.Format format = null;
            boolean genMipMaps = false;
            Texture texture = null;
            
            if (parameter != null) {
                format = parameter.format;
                genMipMaps = parameter.genMipMaps;
                texture = parameter.texture;
            }
            
            info.texture = texture;
            info.textureData = decrypt(file, format, genMipMaps);
        } else {
            info.textureData = parameter.textureData;
            info.texture = parameter.texture;
        }
        
        // Prepared data is not prepared again.
        if (!info.textureData.isPrepared()) {
            info.textureData.prepare();
        }
    }
    
    /**
     * Called in the main thread of the OpenGL context after the asset has finished loading via
     * {@link #loadAsync(AssetManager, String, FileHandle, TextureParameter)} Can return null.
     *
     * @param manager   the AssetManager
     * @param fileName  the name of the asset to load
     * @param file      the resolved file to load asset from
     * @param parameter the parameters to use for loading the asset
     * @return the asset or null.
     */
    @Override
    public Texture loadSync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
        if (info == null) {
            return null;
        }
        
        Texture texture = info.texture;
        
        // If the parameter names an existing texture, that texture is reloaded with the new data
        // instead of a new one being created.
        if (texture != null) {
            texture.load(info.textureData);
        } else {
            texture = new Texture(info.textureData);
        }
        
        // With no parameter, the texture keeps its default filter and wrap settings.
        if (parameter != null) {
            texture.setFilter(parameter.minFilter, parameter.magFilter);
            texture.setWrap(parameter.wrapU, parameter.wrapV);
        }
        
        return texture;
    }
    
    /**
     * Returns a list of assets this loader depends on. The list might only be valid for a given file and parameter
     * combination, for example if one AssetLoader is used for different types of assets. Can be null.
     *
     * @param fileName  the name of the asset to load
     * @param file      the resolved file to load asset from
     * @param parameter the parameters to use for loading the asset
     */
    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureParameter parameter) {
        // A texture file does not depend on any other asset.
        return null;
    }
    
}
