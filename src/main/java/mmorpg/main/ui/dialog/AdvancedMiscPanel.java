/*
 * Popup dialog with the in-game graphics options and a check box for duplicated hotkeys.
 * createContent builds a GraphicsOptionsPanel with this dialog as its ActionCallback, so saving
 * viewport sizes calls invoke. The check box reports through CheckBoxListener to
 * applyHotkeyOption, which writes the choice to both the stored preferences and the running
 * session. Both parts are created anew each time createContent runs.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.bundle.ResourcePair;
import app.game.util.GamePrefs;
import app.resource.GridPoint;
import app.game.util.Localizer;
import app.net.LegacyGameClient;
import app.session2.LevelState;
import app.ui.PaddedCheckBox;
import mmorpg.main.options.ActionCallback;
import mmorpg.main.options.GraphicsOptionsPanel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.List;

/**
 * Options in game: the viewport sizes (applied by pausing the level, which makes the game screen
 * rebuild itself and reopen this window) and whether hotkeys are duplicated.
 */
public class AdvancedMiscPanel extends PopupDialog implements ActionCallback {
    /**
     * The viewport sizes are passed unchanged to GraphicsOptionsPanel.
     */
    private final List<GridPoint> viewportSizes;

    public AdvancedMiscPanel(LevelState session, LegacyGameClient connection, UiAssets skin, GamePrefs prefs, ResourcePair gameData, List<GridPoint> viewportSizes) {
        super(session, connection, skin, prefs, gameData);
        this.viewportSizes = viewportSizes;
    }

    @Override
    protected String getTitle() {
        // A new Localizer of the "Misc" bundle is built on each call; createContent builds its
        // own.
        return new Localizer(skin, "Misc").localize("advanced");
    }

    @Override
    protected Image getIcon() {
        return new Image(skin.getSkin().getRegion("icon_misc"));
    }

    @Override
    protected Actor createContent() {
        GraphicsOptionsPanel options = new GraphicsOptionsPanel(this, skin, viewportSizes, prefs);
        PaddedCheckBox duplicatedBox = new PaddedCheckBox(new Localizer(skin, "Misc").localize("duplicateHotkeys"), skin.getSkin());
        // The name lets code that looks the actor up by name find the box.
        duplicatedBox.setName("duplicateHotkeysCheckBox");
        // The initial state comes from prefs, so the box shows the saved choice.
        duplicatedBox.setChecked(prefs.isHotkeysDuplicated());
        duplicatedBox.addListener(new CheckBoxListener(this, duplicatedBox));
        Table table = new Table();
        table.add(options.build()).row();
        // Left-aligned under the graphics options, with an 8 pixel gap.
        table.add(duplicatedBox).left().padTop(8f);
        return table;
    }

    /** New viewport sizes were saved: the paused level makes the game screen rebuild. */
    @Override
    public void invoke() {
        session.setPaused(true);
    }

    final void applyHotkeyOption(boolean duplicated) {
        // Both are written together: prefs holds the choice for later starts, and the session
        // applies it at once.
        prefs.setHotkeysDuplicated(duplicated);
        session.setHotkeysDuplicated(duplicated);
    }
}
