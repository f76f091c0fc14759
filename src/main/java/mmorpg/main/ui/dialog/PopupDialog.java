/*
 * Base class for the game's popup windows; it owns the shared session, connection, skin,
 * preferences and game data that subclasses use. The ActionDialog is made lazily by create, which
 * getWindow and show both call, so subclasses decide the content, title, icon and guide through
 * overridable hooks. refresh runs every frame and calls onRefresh; subclasses that need the HUD
 * marker override refresh itself. Closing goes through close, which hides and then runs onClose,
 * while hide alone skips onClose.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.bundle.ResourcePair;
import app.game.util.GamePrefs;
import app.net.LegacyGameClient;
import app.session2.LevelState;
import app.ui.ActionDialog;
import app.ui.ButtonFactory;
import mmorpg.main.ui.guide.Guide;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the in-game windows: builds its ActionDialog once, with the subclass content, an icon,
 * the title and a close button (and a guide button when the window has a guide).
 */
public abstract class PopupDialog {
    protected final LevelState session;
    protected final LegacyGameClient connection;
    protected final UiAssets skin;
    protected final GamePrefs prefs;
    protected final ResourcePair gameData;

    /**
     * Null until create runs; set before createContent is called.
     */
    private ActionDialog window;

    protected PopupDialog(LevelState session, LegacyGameClient connection, UiAssets skin, GamePrefs prefs, ResourcePair gameData) {
        this.session = session;
        this.connection = connection;
        this.skin = skin;
        this.prefs = prefs;
        this.gameData = gameData;
    }

    /**
     * Builds the window once. The window exists before createContent runs, so content code may
     * already pack it.
     */
    public void create() {
        // Makes create safe to call repeatedly; getWindow and show call it every time.
        if (window != null) {
            return;
        }
        window = new ActionDialog(getTitle(), skin.getSkin());
        // Not modal: keys and taps outside the window still reach the world (GameScreen clears the
        // keyboard focus of anything but a text field). A tap inside it, on an empty part or a
        // disabled button, stops at the window.
        window.setModal(false);
        window.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });
        // createContent runs before getGuide and getIcon are called.
        window.getContentArea().add(createContent());

        // The guide button, if any, is added to the list before the close button, so close is
        // always last.
        List<ImageButton> buttons = new ArrayList<>();
        Guide guide = getGuide();
        if (guide != null) {
            ImageButton guideButton = ButtonFactory.createIconButton(skin, "guide");
            guideButton.setName("guideButton");
            guideButton.addListener(new PopupGuideListener(this, guide));
            buttons.add(guideButton);
        }
        ImageButton closeButton = ButtonFactory.createIconButton(skin, "close");
        closeButton.setName("closeButton");
        closeButton.addListener(new PopupCloseListener(this));
        buttons.add(closeButton);
        window.setTitleWithButtons(getIcon(), window.getTitleLabel(), buttons);
    }

    public ActionDialog getWindow() {
        // Building here means a subclass calling getWindow inside createContent gets the existing
        // window: create returns early because window is already set.
        create();
        return window;
    }

    public void show(Stage stage) {
        create();
        window.show(stage);
    }

    /** Hides the window only; what the close button does on top of that is in {@link #onClose()}. */
    public void hide() {
        // Before create there is nothing to hide, and no window is built.
        if (window != null) {
            window.hide();
        }
    }

    /** The user's close button: hides the window, then runs {@link #onClose()}. */
    final void close() {
        hide();
        onClose();
    }

    /**
     * Called every frame, shown or not.
     *
     * @return true when there is something new to look at (the HUD then marks the window's button)
     */
    public boolean refresh() {
        onRefresh();
        // The base version never reports news; EquipmentTab and MapEventsPanel override refresh to
        // return true.
        return false;
    }

    /**
     * Hook for per-frame updates that don't mark the HUD button, as PlayersOnlineDialog uses it.
     */
    protected void onRefresh() {
    }

    /** Runs only when the user closes the window, not on {@link #hide()}. */
    protected void onClose() {
    }

    protected Image getIcon() {
        // Default: no icon in the title bar.
        return null;
    }

    protected Guide getGuide() {
        // Default: no guide, so create adds no guide button.
        return null;
    }

    protected abstract Actor createContent();

    protected abstract String getTitle();
}
