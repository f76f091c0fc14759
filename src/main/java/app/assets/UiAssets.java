/*
 * Extends the asset manager with a Skin that is built on first request and then cached. getSkin
 * must only be called after skin/skin.json has finished loading, because get throws for an asset
 * that has not loaded. Because the Skin is cached, the padding adjustments are applied to it only
 * once.
 */
package app.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class UiAssets extends AssetManager {
    
    private Skin skin;
    
    /**
     * The setters change drawables that the shared Skin holds, so every widget using these names
     * picks up the insets. For example, select_box keeps content 2 units from its left edge and 36
     * from its right edge.
     */
    private Skin buildSkin() {
        Skin skin = get("skin/skin.json", Skin.class);
        
        Drawable textField = skin.getDrawable("text_field");
        textField.setLeftWidth(2);
        textField.setRightWidth(2);
        
        Drawable dialog = skin.getDrawable("dialog");
        dialog.setLeftWidth(10);
        dialog.setRightWidth(10);
        dialog.setTopHeight(20);
        dialog.setBottomHeight(8);
        
        Drawable dialogSemiTransparent = skin.getDrawable("dialog_semi_transparent");
        dialogSemiTransparent.setLeftWidth(10);
        dialogSemiTransparent.setRightWidth(10);
        dialogSemiTransparent.setTopHeight(20);
        dialogSemiTransparent.setBottomHeight(8);
        
        Drawable scrollPane = skin.getDrawable("scroll_pane");
        scrollPane.setLeftWidth(1);
        scrollPane.setRightWidth(1);
        scrollPane.setTopHeight(1);
        scrollPane.setBottomHeight(1);
    
        Drawable scrollPaneSemiTransparent = skin.getDrawable("scroll_pane_semi_transparent");
        scrollPaneSemiTransparent.setLeftWidth(1);
        scrollPaneSemiTransparent.setRightWidth(1);
        scrollPaneSemiTransparent.setTopHeight(1);
        scrollPaneSemiTransparent.setBottomHeight(1);
        
        Drawable selectBox = skin.getDrawable("select_box");
        selectBox.setLeftWidth(2);
        selectBox.setRightWidth(36);
        
        Drawable selectBoxOpened = skin.getDrawable("select_box_opened");
        selectBoxOpened.setLeftWidth(2);
        selectBoxOpened.setRightWidth(36);
        
        Drawable progressBar = skin.getDrawable("progress_bar");
        progressBar.setRightWidth(2);
        
        Drawable slider = skin.getDrawable("slider");
        slider.setLeftWidth(1);
        slider.setRightWidth(1);
        
        return skin;
    }
    
    /**
     * Returns the same Skin instance on every call after the first.
     */
    public Skin getSkin() {
        if (skin == null) {
            skin = buildSkin();
        }
        return skin;
    }
    
}
