/*
 * Loads every asset AssetLoader queues, once for each language, and checks the result against the
 * names the UI code asks for. The tables hold style names for each style class, skin regions,
 * icons, nine-patches, extras-atlas regions and data/atlas pairs. The test splits each
 * space-separated string and looks up every name. Skin lookups throw on a missing name, so they
 * need no assertion, while lookups that can return null are wrapped in assertNotNull. Each
 * language's assets are disposed before the next language loads.
 */
package app.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.HeadlessGdx;
import app.bundle.data.ActorCache;
import app.bundle.data.IdCache;
import app.bundle.data.NodeCache;
import app.bundle.data.ShapeCache;
import app.bundle.data.SignalCache;
import app.bundle.data.SpriteCache;
import app.bundle.data.TrackCache;
import app.bundle.data.TrainCache;
import app.bundle.data.ItemCache;
import app.game.util.Language;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.I18NBundle;

import org.junit.Test;

public class AssetLoaderTest {

    /** Style names the code asks for, by style class. */
    private static final Object[][] STYLES = {
        {Label.LabelStyle.class, "default small smallRichText"},
        {TextButton.TextButtonStyle.class, "big short"},
        {Window.WindowStyle.class, "default noStageBackground"},
        {ScrollPane.ScrollPaneStyle.class, "default semiTransparent transparent"},
        {List.ListStyle.class, "default dense"},
        {SelectBox.SelectBoxStyle.class, "default"},
        {TextField.TextFieldStyle.class, "default"},
        {CheckBox.CheckBoxStyle.class, "default"},
        {ProgressBar.ProgressBarStyle.class, "defaultHorizontal defaultHorizontalBlue defaultHorizontalGreen"},
        {Slider.SliderStyle.class, "defaultHorizontal"},
        {Touchpad.TouchpadStyle.class, "default"},
    };

    /** Skin regions, nine-patches and drawables the code looks up by name. */
    private static final String REGIONS = "button_close button_guide button_message button_trade image_button extended_panel_top "
            + "extended_panel_bottom item_slot premium_slot rule shape";
    /**
     * Each name gets the icon_ prefix when it is looked up, so "quest" checks region "icon_quest".
     */
    private static final String ICONS = "health backpack equipment reward loot map misc outfit quest spell status chat "
            + "follow_disabled follow_target follow_friend walk peaceful_mode_off peaceful_mode_on level experience "
            + "experience_progress gold vocation achievements session mana guide hotkey notification npc talk "
            + "trade read_message unread_message online offline";
    private static final String PATCHES = "left_panel right_panel right_panel_secondary hotkey_slot hotkey_slot_selection "
            + "item_slot_invalid item_slot_selection";
    /**
     * Regions of data/extras.atlas, not of the skin.
     */
    private static final String EXTRAS = "blocked death level quest_update map_frame message quest trade premium shape";

    /** Each data file's records, and the atlas whose regions are named by their ids. */
    private static final Object[][] SPRITES = {
        {ItemCache.class, "items"}, {ActorCache.class, "monsters"}, {SpriteCache.class, "npcs"},
        {ShapeCache.class, "outfits"}, {TrackCache.class, "projectiles"}, {TrainCache.class, "spells"},
        {SignalCache.class, "tiles"}, {NodeCache.class, "explosions"},
    };

    /**
     * Everything AssetLoader queues loads in each language, the skin builds and holds what the code
     * names, and every data record has its region.
     */
    @Test
    public void everyQueuedAssetLoadsInEachLanguage() {
        // The headless backend and the GL mock must be in place before textures, fonts and the
        // skin can load.
        HeadlessGdx.start();
        for (Language language : Language.values()) {
            UiAssets assets = AssetLoader.createAssets(language);
            // finishLoading blocks until every queued asset has loaded, so a missing or broken
            // file fails here, before any check.
            assets.finishLoading();
            // English is the root file.
            assertEquals(language == Language.ENGLISH ? "" : language.getCode(),
                    assets.get("i18n/bundle", I18NBundle.class).getLocale().getLanguage());

            Skin skin = assets.getSkin();
            for (Object[] style : STYLES) {
                for (String name : ((String) style[1]).split(" ")) {
                    // Skin.get looks a style up by name and class, for example ScrollPaneStyle
                    // "semiTransparent", and throws when it is not registered.
                    assertNotNull(skin.get(name, (Class<?>) style[0]));
                }
            }
            for (String name : REGIONS.split(" ")) {
                // getRegion throws on a missing name, so the lookup itself is the check; the icon
                // and patch loops below work the same way.
                skin.getRegion(name);
            }
            for (String name : ICONS.split(" ")) {
                skin.getRegion("icon_" + name);
            }
            for (String name : PATCHES.split(" ")) {
                skin.getPatch(name);
            }
            // These two are looked up as drawables, the form in which the skin resolves them.
            skin.getDrawable("hint");
            skin.getDrawable("tooltip");
            // Building a widget in the "big" style with accented text checks that the style
            // resolves and can construct a button.
            new TextButton("Português Español", skin, "big");

            TextureAtlas extras = assets.get("data/extras.atlas", TextureAtlas.class);
            for (String name : EXTRAS.split(" ")) {
                // findRegion returns null rather than throwing, so the region name is given as the
                // failure message.
                assertNotNull(name, extras.findRegion(name));
            }
            // getGlyph returns null when the font lacks the letter, so this checks that the dialog
            // font covers an accented character.
            assertNotNull(assets.get("font/dialog.fnt", BitmapFont.class).getData().getGlyph('ã'));
            for (Object[] sprite : SPRITES) {
                // The data file and its atlas share the base name from SPRITES: "items" pairs
                // data/items.data with data/items.atlas.
                IdCache<?> records = (IdCache<?>) assets.get("data/" + sprite[1] + ".data", (Class<?>) sprite[0]);
                TextureAtlas atlas = assets.get("data/" + sprite[1] + ".atlas", TextureAtlas.class);
                // Only ids 0 to 999 are scanned. Every id that has a record must have an atlas
                // region named by its decimal id, and the file name plus the id form the failure
                // message.
                for (int id = 0; id < 1000; id++) {
                    if (records.get(id) != null) {
                        assertNotNull(sprite[1] + " " + id, atlas.findRegion(Integer.toString(id)));
                    }
                }
            }
            // Releases this language's assets before the next language loads its own set.
            assets.dispose();
        }
    }
}
