/*
 * Builds the UI asset manager and queues every startup asset without reading any of them. It first
 * registers custom loaders, then queues the skin, the UI and guide textures, the string bundle, a
 * version file, the data caches, the texture atlases and the dialog font. Nothing is read from
 * disk until the caller drives the returned manager with update or finishLoading. After that,
 * UiAssets.getSkin and the typed get calls can succeed. loadBundle can be called again later to
 * switch the language of the string bundle.
 */
package app.assets;

import app.bundle.data.GroupCache;
import app.bundle.data.NodeCache;
import app.bundle.data.ItemCache;
import app.bundle.data.SegmentCache;
import app.bundle.data.ActorCache;
import app.bundle.data.SpriteCache;
import app.bundle.data.ShapeCache;
import app.bundle.data.TrackCache;
import app.bundle.data.QuestCache;
import app.bundle.data.TrainCache;
import app.bundle.data.SignalCache;
import app.bundle.data.StationCache;
import app.bundle.loader.AreaLoader;
import app.bundle.loader.ExplosionLoader;
import app.bundle.loader.ItemLoader;
import app.bundle.loader.MapLoader;
import app.bundle.loader.MonsterLoader;
import app.bundle.loader.NpcLoader;
import app.bundle.loader.OutfitLoader;
import app.bundle.loader.ProjectileLoader;
import app.bundle.loader.QuestLoader;
import app.bundle.loader.SpellLoader;
import app.bundle.loader.TileLoader;
import app.bundle.loader.WorldLoader;
import app.game.util.Language;
import app.version.Version;
import app.version.VersionLoader;

import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;

public class AssetLoader {
    
    /**
     * Returns a new parameter on every call, with linear filtering for magnification and the same
     * filter copied into minification, so editing the first assignment changes both. No mipmaps
     * are requested. EncryptedTextureLoader.loadSync applies these filters to the texture once it
     * has been created.
     */
    private static TextureLoader.TextureParameter createTextureParameter() {
        TextureLoader.TextureParameter parameter = new TextureLoader.TextureParameter();
        
        parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.minFilter = parameter.magFilter;
        
        return parameter;
    }
    
    /**
     * Sets BitmapFontLoader to take the font's page regions from the extras atlas instead of
     * separate page images. This makes data/extras.atlas a dependency of the font, and that atlas
     * is also queued on its own below.
     */
    private static BitmapFontLoader.BitmapFontParameter createFontParameter() {
        BitmapFontLoader.BitmapFontParameter parameter = new BitmapFontLoader.BitmapFontParameter();
        
        parameter.atlasName = "data/extras.atlas";
        
        return parameter;
    }
    
    /**
     * Returns a manager whose assets are only queued; loading finishes only when the caller drives
     * the manager.
     */
    public static UiAssets createAssets(Language language) {
        UiAssets assets = new UiAssets();
    
        // The loaders must be registered before the load calls, because AssetManager looks up a
        // loader by type when an asset is queued and throws if none exists. Replacing the Texture
        // loader also routes atlas page textures through EncryptedTextureLoader, not just the
        // images queued here.
        assets.setLoader(Texture.class, new EncryptedTextureLoader(new InternalFileHandleResolver()));
        // Each cache type is paired with the loader that parses its data file. For example,
        // data/areas.data below is queued as GroupCache, so it is read by AreaLoader, and each
        // load call further down must use a type registered here.
        assets.setLoader(GroupCache.class, new AreaLoader(new InternalFileHandleResolver()));
        assets.setLoader(NodeCache.class, new ExplosionLoader(new InternalFileHandleResolver()));
        assets.setLoader(ItemCache.class, new ItemLoader(new InternalFileHandleResolver()));
        assets.setLoader(SegmentCache.class, new MapLoader(new InternalFileHandleResolver()));
        assets.setLoader(ActorCache.class, new MonsterLoader(new InternalFileHandleResolver()));
        assets.setLoader(SpriteCache.class, new NpcLoader(new InternalFileHandleResolver()));
        assets.setLoader(ShapeCache.class, new OutfitLoader(new InternalFileHandleResolver()));
        assets.setLoader(TrackCache.class, new ProjectileLoader(new InternalFileHandleResolver()));
        assets.setLoader(QuestCache.class, new QuestLoader(new InternalFileHandleResolver()));
        assets.setLoader(TrainCache.class, new SpellLoader(new InternalFileHandleResolver()));
        assets.setLoader(SignalCache.class, new TileLoader(new InternalFileHandleResolver()));
        assets.setLoader(StationCache.class, new WorldLoader(new InternalFileHandleResolver()));
        assets.setLoader(Version.class, new VersionLoader(new InternalFileHandleResolver()));
    
        // The skin is queued first, and UiAssets.getSkin reads it back under this exact path.
        assets.load("skin/skin.json", Skin.class);
        assets.load("image/ui/background.jpg", Texture.class, createTextureParameter());
    
        // The bundle is queued through the shared helper, so the startup load and a later language
        // switch use the same path and parameters.
        loadBundle(assets, language);
    
        // This file name has no extension, and VersionLoader reads it as a Version.
        assets.load("version", Version.class);
        assets.load("image/ui/company_logo.png", Texture.class, createTextureParameter());
        assets.load("image/ui/logo.png", Texture.class, createTextureParameter());
        assets.load("image/ui/logo_small.png", Texture.class, createTextureParameter());
        assets.load("image/ui/menu.png", Texture.class, createTextureParameter());
        assets.load("image/ui/south_america.png", Texture.class, createTextureParameter());
        assets.load("image/ui/north_america.png", Texture.class, createTextureParameter());
        assets.load("image/ui/europe.png", Texture.class, createTextureParameter());
        
        // The guide images are numbered from 0 in each folder, so a new page must be queued here
        // under the next number.
        assets.load("image/guide/chat/0.png", Texture.class, createTextureParameter());
        assets.load("image/guide/chat/1.png", Texture.class, createTextureParameter());
        assets.load("image/guide/chat/2.png", Texture.class, createTextureParameter());
        assets.load("image/guide/chat/3.png", Texture.class, createTextureParameter());
        assets.load("image/guide/chat/4.png", Texture.class, createTextureParameter());
        
        assets.load("image/guide/daily_reward/0.png", Texture.class, createTextureParameter());
        assets.load("image/guide/daily_reward/1.png", Texture.class, createTextureParameter());
        
        assets.load("image/guide/game/0.png", Texture.class, createTextureParameter());
        assets.load("image/guide/game/1.png", Texture.class, createTextureParameter());
        assets.load("image/guide/game/2.png", Texture.class, createTextureParameter());
        assets.load("image/guide/game/3.png", Texture.class, createTextureParameter());
        assets.load("image/guide/game/4.png", Texture.class, createTextureParameter());
        assets.load("image/guide/game/5.png", Texture.class, createTextureParameter());
        assets.load("image/guide/game/6.png", Texture.class, createTextureParameter());
    
        assets.load("image/guide/life/0.png", Texture.class, createTextureParameter());
    
        assets.load("image/guide/spell/0.png", Texture.class, createTextureParameter());
        assets.load("image/guide/spell/1.png", Texture.class, createTextureParameter());
        assets.load("image/guide/spell/2.png", Texture.class, createTextureParameter());
    
        // Each data file's type must match the registration above, or the wrong loader would parse
        // it.
        assets.load("data/areas.data", GroupCache.class);
        assets.load("data/explosions.data", NodeCache.class);
        assets.load("data/items.data", ItemCache.class);
        assets.load("data/maps.data", SegmentCache.class);
        assets.load("data/monsters.data", ActorCache.class);
        assets.load("data/npcs.data", SpriteCache.class);
        assets.load("data/outfits.data", ShapeCache.class);
        assets.load("data/projectiles.data", TrackCache.class);
        assets.load("data/quests.data", QuestCache.class);
        assets.load("data/spells.data", TrainCache.class);
        assets.load("data/tiles.data", SignalCache.class);
        assets.load("data/worlds.data", StationCache.class);
    
        // The extras atlas serves both as a standalone atlas and as the source of the dialog
        // font's glyphs.
        assets.load("data/explosions.atlas", TextureAtlas.class);
        assets.load("data/extras.atlas", TextureAtlas.class);
        assets.load("data/flags.atlas", TextureAtlas.class);
        assets.load("data/items.atlas", TextureAtlas.class);
        assets.load("data/maps.atlas", TextureAtlas.class);
        assets.load("data/monsters.atlas", TextureAtlas.class);
        assets.load("data/npcs.atlas", TextureAtlas.class);
        assets.load("data/outfits.atlas", TextureAtlas.class);
        assets.load("data/projectiles.atlas", TextureAtlas.class);
        assets.load("data/spells.atlas", TextureAtlas.class);
        assets.load("data/tiles.atlas", TextureAtlas.class);
    
        // The font is queued last, and its parameter ties it to the extras atlas queued just
        // above.
        assets.load("font/dialog.fnt", BitmapFont.class, createFontParameter());
        return assets;
    }
    
    /**
     * Calling load again for a name that is already loaded only raises its reference count and
     * keeps the old locale. That is why any existing bundle is unloaded first, whether it is
     * queued or already loaded. Only then does the new load take effect.
     */
    public static void loadBundle(UiAssets assets, Language language) {
        if (assets.contains("i18n/bundle")) {
            assets.unload("i18n/bundle");
        }
    
        // The Locale is built from the language code alone. For example, a code of "de" makes
        // I18NBundle look for i18n/bundle_de.properties and fall back to i18n/bundle.properties.
        assets.load("i18n/bundle", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(new Locale(language.getCode())));
    }
    
}
