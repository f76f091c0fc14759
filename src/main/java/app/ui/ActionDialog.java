package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import java.util.Collections;
import java.util.List;

/**
 * Dialog with a centered title that recenters itself when shown and notifies a single HideListener
 * when hidden.
 */
public class ActionDialog extends Dialog {
    private HideListener listener;

    public ActionDialog(String title, Skin skin, String windowStyleName) {
        super(title, skin, windowStyleName);
        setupTitle();
    }

    private void centerOnStage() {
        // Rounded to whole pixels; a 1280 wide stage and a 301 wide dialog give x = 490, from
        // 489.5 rounded. The dialog must be on a stage.
        setPosition(Math.round((getStage().getWidth() - getWidth()) / 2), Math.round((getStage().getHeight() - getHeight()) / 2));
    }

    /**
     * Repacks the dialog and repositions it (only if already attached to stage)
     */
    private void repack() {
        if (getStage() == null) return;

        pack();
        centerOnStage();
    }

    private void setupTitle() {
        this.getTitleLabel().setAlignment(Align.center);
        this.getTitleTable().padBottom(4.0f).padLeft(8).padRight(8);
        padTop(50f);
        // Centering is done by this class instead, so the dialog may extend past the stage edges.
        setKeepWithinStage(false);
    }

    /**
     * Sets a listener meant to be notified when dialog is hidden. Only
     * supports one listener.
     *
     * @param listener callback meant to be invoked when hide operation completes.
     *
     */
    public void setListener(HideListener listener) {
        this.listener = listener;
    }

    public void repackLater() {
        // Deferred to the next frame so content added after this call is included in the pack.
        Gdx.app.postRunnable(this::repack);
    }

    @Override
    public float getPrefWidth() {
        // At least 250 wide even when content is narrower.
        return Math.max(250, super.getPrefWidth());
    }

    @Override
    public void hide() {
        // Hides with no action instead of the default fade, and still notifies the listener.
        hide(null);
    }

    @Override
    public Dialog show(Stage stage) {
        // Passing null shows the dialog without the default fade-in action.
        super.show(stage, null);
        // recenter after the show operation
        centerOnStage();
        return this;
    }

    public void setTitle(Image icon, Label title, ImageButton button) {
        setTitleWithButtons(icon, title, Collections.singletonList(button));
    }

    @Override
    public void hide(Action action) {
        super.hide(action);
        // Fired as soon as hide is called, before any passed hide action finishes.
        if (listener != null) {
            listener.onHide();
        }
    }

    public ActionDialog(String title, Skin skin) {
        super(title, skin);
        setupTitle();
    }

    /**
     * Sets a list of buttons in the title area
     *
     * @param icon    icon to be on the left side of the title, if any
     * @param title   title, typically label
     * @param buttons list of buttons to provide to the right side of
     *                the title bar
     */
    public void setTitleWithButtons(Image icon, Label title, List<ImageButton> buttons) {
        Table iconLayer = new Table();
        if (icon != null) {
            iconLayer.add(icon).left().expandX().padTop(8f);
        }
        Table leftTitleLayer = new Table();
        leftTitleLayer.add(iconLayer).left().expandX();
        for (ImageButton button : buttons)
            leftTitleLayer.add(button).right().padTop(12f);

        Table centerTitleLayer = new Table();
        centerTitleLayer.add(title).expandX().fillX();

        // Stacked so the title stays centered over the full width while the icon and buttons
        // overlay its left and right sides.
        Stack stack = new Stack(centerTitleLayer, leftTitleLayer);
        Table titleTable = getTitleTable();
        // Replaces the existing title label and any buttons set earlier.
        titleTable.clearChildren();
        titleTable.add(stack).fillX().expandX();
    }

    /**
     * Every call schedules a repack, even when the caller leaves the content unchanged.
     */
    public Table getContentArea() {
        // content may change, so repack later
        repackLater();
        return super.getContentTable();
    }

    public interface HideListener {
        /**
         * Callback meant to be invoked when dialog completes
         * its hide operation
         */
        void onHide();
    }

}
