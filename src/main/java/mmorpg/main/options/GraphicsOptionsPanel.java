/*
 * Builds the graphics options view: a limit-FPS check box with a live frame counter, two select
 * boxes choosing the widgets and overlay viewport sizes from a fixed resolution list, and a
 * warning label. Changes write straight to GamePrefs, and viewport changes then call the
 * ActionCallback so the owner can react. build must run before refreshFps, because the vsync
 * section creates fpsLabel, and the viewport boxes exist only when the resolution list is not
 * empty.
 */
package mmorpg.main.options;

import app.assets.UiAssets;
import app.resource.GridPoint;
import app.ui.PaddedCheckBox;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.Palette;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.List;

public class GraphicsOptionsPanel {
    private final ActionCallback callback;
    private final UiAssets assets;
    private final GamePrefs settings;
    private final List<GridPoint> resolutions;
    /**
     * Decides whether the limit-FPS check box is added to the layout.
     */
    private final boolean vsyncSupported;
    private SelectBox<String> widgetsViewportBox;
    private SelectBox<String> overlayViewportBox;
    private Label fpsLabel;

    public GraphicsOptionsPanel(ActionCallback callback, UiAssets assets,
                                List<GridPoint> resolutions, GamePrefs settings) {
        // Vsync control is offered only on the desktop backend; the package-private constructor
        // lets the flag be passed directly.
        this(callback, assets, resolutions, settings,
                Gdx.app.getType() == Application.ApplicationType.Desktop);
    }

    public Actor build() {
        final Localizer localizer = new Localizer(assets, "OptionsView");
        final Skin skin = assets.getSkin();

        final Label warningLabel = new Label(localizer.localize("warning"), skin, "small");
        Palette.tintRed(warningLabel);
        warningLabel.setWrap(true);
        warningLabel.setAlignment(Align.center);

        final Table warningTable = new Table();
        warningTable.add(warningLabel).prefWidth(302);

        final VerticalGroup group = new VerticalGroup();
        group.addActor(buildVsyncSection());
        group.addActor(buildWidgetsViewportSection());
        group.addActor(buildOverlayViewportSection());
        group.addActor(warningTable);
        return group;
    }

    private Table buildOverlayViewportSection() {
        // With no resolutions the section is an empty table and overlayViewportBox stays null; no
        // ApplyListener exists then, so apply is never reached through it.
        if (resolutions.isEmpty()) {
            return new Table();
        }
        overlayViewportBox = new SelectBox<>(assets.getSkin());
        overlayViewportBox.setName("overlayWidgetsViewportSelectBox");
        return buildViewportSection(overlayViewportBox, "overlayWidgetsViewport",
                settings.getOverlayWidgetsViewportSize());
    }

    private Table buildWidgetsViewportSection() {
        if (resolutions.isEmpty()) {
            return new Table();
        }
        widgetsViewportBox = new SelectBox<>(assets.getSkin());
        widgetsViewportBox.setName("widgetsViewportSelectBox");
        return buildViewportSection(widgetsViewportBox, "widgetsViewport",
                settings.getWidgetsViewportSize());
    }

    public void refreshFps() {
        // Call after build; shows the frame rate Gdx reports at that moment.
        fpsLabel.setText(Gdx.graphics.getFramesPerSecond());
    }

    private void applyOverlayViewport() {
        // Box items were built in resolutions order, so the selected index is also an index into
        // resolutions.
        final GridPoint selected = resolutions.get(overlayViewportBox.getSelectedIndex());
        settings.setOverlayWidgetsViewportSize(selected);
    }

    /**
     * Both viewports are stored before the callback runs, so the callback sees the new values.
     */
    final void apply() {
        applyWidgetsViewport();
        applyOverlayViewport();
        callback.invoke();
    }

    private void applyWidgetsViewport() {
        final GridPoint selected = resolutions.get(widgetsViewportBox.getSelectedIndex());
        settings.setWidgetsViewportSize(selected);
    }

    GraphicsOptionsPanel(ActionCallback callback, UiAssets assets,
                         List<GridPoint> resolutions, GamePrefs settings,
                         boolean vsyncSupported) {
        this.callback = callback;
        this.assets = assets;
        this.settings = settings;
        this.resolutions = resolutions;
        this.vsyncSupported = vsyncSupported;
    }

    private Table buildViewportSection(SelectBox<String> viewportBox,
                                       String labelKey,
                                       GridPoint selectedResolution) {
        final Array<String> items = new Array<>();
        for (GridPoint p : resolutions) {
            items.add(formatResolution(p));
        }
        viewportBox.setItems(items);
        final Localizer localizer = new Localizer(assets, "OptionsView");
        final Skin skin = assets.getSkin();
        final Label label = new Label(localizer.localize(labelKey), skin, "small");
        final Table table = new Table();
        table.add(label).row();
        table.add(viewportBox).prefWidth(280).row();
        // Selection happens before the listener is attached, so showing the saved size does not
        // call apply.
        selectResolution(viewportBox, selectedResolution);
        viewportBox.addListener(new ApplyListener(this));
        return table;
    }

    private Table buildVsyncSection() {
        final Localizer localizer = new Localizer(assets, "OptionsView");
        final Skin skin = assets.getSkin();
        final PaddedCheckBox checkBox = new PaddedCheckBox(localizer.localize("limitFps"), skin);
        checkBox.setName("limitFpsCheckBox");
        checkBox.setChecked(settings.isLimitFps());
        fpsLabel = new Label("", skin);
        fpsLabel.setName("fpsLabel");
        final Table table = new Table();
        if (vsyncSupported) {
            table.add(checkBox).padTop(8).colspan(2).row();
        }
        table.add(new Label(localizer.localize("fps"), skin, "small")).left();
        table.add(fpsLabel).expandX().right();
        checkBox.addListener(new CheckBoxListener(this, checkBox));
        // Applied at build time so vsync matches the stored preference even when the check box is
        // not shown.
        applyVsync(checkBox.isChecked());

        final Table section = new Table();
        section.add(table).prefWidth(302);
        return section;
    }

    void applyVsync(boolean enabled) {
        // Turns vsync on or off at once and persists the same value as the limit-FPS preference.
        Gdx.graphics.setVSync(enabled);
        settings.setLimitFps(enabled);
    }

    private void selectResolution(SelectBox<String> viewportBox,
                                  GridPoint selectedResolution) {
        // Matches on the formatted label, e.g. a saved 1280 by 720 point finds "1280x720"; a null
        // or unlisted size leaves the box's default selection.
        int index = (selectedResolution == null)
                ? -1 : viewportBox.getItems().indexOf(formatResolution(selectedResolution), false);
        if (index != -1) {
            viewportBox.setSelectedIndex(index);
        }
    }

    private String formatResolution(GridPoint resolution) {
        return resolution.x + "x" + resolution.y;
    }
}
