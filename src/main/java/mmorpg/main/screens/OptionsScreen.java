/*
 * Options screen that places a GraphicsOptionsPanel above a back button leading to MoreScreen. The
 * panel receives this screen as its ActionCallback in the constructor, and invoke answers by
 * setting OptionsScreen itself as the next screen. After the base render, each frame also asks the
 * panel to refresh its FPS display.
 */
package mmorpg.main.screens;

import app.assets.UiAssets;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.ViewportSet;
import app.resource.GridPoint;
import app.ui.ColoredTextButton;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.List;

import mmorpg.main.options.ActionCallback;
import mmorpg.main.options.GraphicsOptionsPanel;

public class OptionsScreen extends LogoScreen implements ActionCallback {
    private final GraphicsOptionsPanel optionsPanel;

    public OptionsScreen(UiAssets uiAssets, ViewportSet viewports, List<GridPoint> resolutions, GamePrefs prefs) {
        super(uiAssets, viewports);
        this.optionsPanel = new GraphicsOptionsPanel(this, uiAssets, resolutions, prefs);
    }

    @Override
    protected void buildBody(Table t) {
        Localizer loc = new Localizer(context, "Options");
        Skin skin = context.getSkin();
        ColoredTextButton backButton = new ColoredTextButton(loc.localize("back"), skin, "big");
        backButton.setName("backButton");
        // build is called each time the body is built, on the single panel created in the
        // constructor.
        t.add(optionsPanel.build()).row();
        t.add(backButton).padTop(8f).row();
        backButton.addListener(new OpenMoreScreenAction(this));
    }

    @Override
    public void renderFrame() {
        super.renderFrame();
        optionsPanel.refreshFps();
    }

    @Override
    protected LayoutStyle logoSize() {
        return LayoutStyle.DEFAULT;
    }

    @Override
    public void invoke() {
        // When the panel calls back, the screen selects itself as the next screen instead of going
        // elsewhere.
        setNextScreen(OptionsScreen.class);
    }
}
