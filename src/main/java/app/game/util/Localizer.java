/*
 * Looks up translated strings from the i18n/bundle asset, scoping each key with a fixed prefix and
 * a dot, so prefix Region and key europe read Region.europe.
 */
package app.game.util;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.I18NBundle;

public class Localizer {
    private final I18NBundle bundle;
    private final String prefix;

    public Localizer(AssetManager assetManager, String prefix) {
        bundle = assetManager.get("i18n/bundle", I18NBundle.class);
        this.prefix = prefix;
    }

    public String localize(String key) {
        return bundle.get(String.format("%s.%s", prefix, key));
    }
}
