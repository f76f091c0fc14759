/*
 * Builds image buttons from skin regions, each with a pressed state made by tinting the normal
 * drawable with UiConstants.gray. createIconButton uses the region "button_" plus the name.
 * createStackedButton layers the icon region "icon_" plus the name over a shared "image_button"
 * background. The icon is wrapped in a table that ignores touches, so presses reach the button
 * underneath.
 */
package app.ui;

import app.assets.UiAssets;
import app.game.util.UiConstants;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ButtonFactory {

    /**
     * Creates an image button from a skin region, tinted when pressed.
     *
     * @param name name of the button. If the name is foo, the region
     *             used would be 'button_foo'.
     * @return the button created.
     */
    public static ImageButton createIconButton(UiAssets app, String name) {
        TextureRegion region = app.getSkin().getRegion("button_" + name);
        TextureRegionDrawable drawable = new TextureRegionDrawable(region);
        // tint returns a separate drawable, so the up state keeps the untinted region.
        Drawable buttonDownDrawable = drawable.tint(UiConstants.gray);
        return new ImageButton(drawable, buttonDownDrawable);
    }

    public static Stack createStackedButton(UiAssets app, String name) {
        Skin skin = app.getSkin();
        TextureRegion region = skin.getRegion("image_button");
        TextureRegionDrawable drawable = new TextureRegionDrawable(region);
        Drawable buttonDownDrawable = drawable.tint(UiConstants.gray);
        ImageButton button = new ImageButton(drawable, buttonDownDrawable);
        // Stack draws its children in order, so the button is the background and the icon sits on
        // top.
        return new Stack(button, wrapRegion(skin.getRegion("icon_" + name)));
    }

    private static Table wrapRegion(TextureRegion region) {
        Table table = new Table();
        table.add(new Image(region));
        // Without this the icon table would take hits meant for the button beneath it in the
        // stack.
        table.setTouchable(Touchable.disabled);
        return table;
    }
}
