/*
 * Shows the death dialog over the game world: a translucent grey overlay, a message, the
 * experience lost and a continue button. The world is still drawn each frame beneath the UI stage.
 * Disposing the screen also releases the renderer's batch and the physics ray handler.
 */
package mmorpg.main.screens;

import app.assets.UiAssets;
import app.game.util.Localizer;
import app.game.util.Palette;
import app.game.util.ViewportSet;
import app.session2.WorldContext;
import app.ui.ActionDialog;
import app.ui.ColoredTextButton;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class DeathScreen extends BaseScreen {
    private final WorldContext world;

    public DeathScreen(final UiAssets context, final ViewportSet viewports, final WorldContext world) {
        super(context, viewports);
        this.world = world;
    }

    /**
     * Reads the amount of the level state's last health change. Zero selects the no-loss text and
     * tints it yellow; any other value is inserted into the localized format, so an amount of 150
     * fills the format's placeholder with 150.
     */
    private Label buildExperienceLossLabel(final Localizer localizer) {
        final long exp = this.world.getLevelState().getLastHealthChange().getAmount();
        final String text;
        if (exp == 0) {
            text = localizer.localize("noExperienceLoss");
        } else {
            final String format = localizer.localize("experienceLoss");
            text = String.format(format, exp);
        }
        final Label experienceLossLabel = new Label(text, this.context.getSkin(), "small");
        if (exp == 0) {
            Palette.tintYellow(experienceLossLabel);
        }
        return experienceLossLabel;
    }

    @Override
    public void disposeStages() {
        super.disposeStages();

        // Besides the stages, this releases the world's render batch and the physics ray handler.
        this.world.getGameRenderer().disposeBatch();
        this.world.getLevelState().getPhysics().getRayHandler().dispose();
    }

    @Override
    void createUi() {
        this.world.getGameRenderer().setHidden(true);
        final Localizer localizer = new Localizer(this.context, "Death");
        final Skin skin = this.context.getSkin();
        final Image backgroundImage = new Image(skin.getRegion("shape"));
        // libGDX parses the hex as RGBA, so the last byte makes the overlay partly transparent and
        // the world stays visible beneath it.
        backgroundImage.setColor(Color.valueOf("bdbdbd99"));

        final Stack background = new Stack();
        background.setFillParent(true);
        background.add(backgroundImage);

        this.uiStage.addActor(background);

        final Label messageLabel = new Label(localizer.localize("message"), skin, "small");
        messageLabel.setWrap(true);
        messageLabel.setAlignment(Align.center);
        final Label experienceLossLabel = buildExperienceLossLabel(localizer);
        experienceLossLabel.setName("experienceLossLabel");
        experienceLossLabel.setWrap(true);
        experienceLossLabel.setAlignment(Align.center);
        final ColoredTextButton continueButton = new ColoredTextButton(localizer.localize("continue"), skin, "big");
        continueButton.setName("continueButton");
        continueButton.addListener(new DeathContinueListener(this));
        final ActionDialog dialog = new ActionDialog(localizer.localize("title"), skin, "noStageBackground");
        final Table contentArea = dialog.getContentTable();
        contentArea.clearChildren();
        // A preferred width of 560 gives both wrapping labels a width to wrap at and keeps them
        // aligned.
        contentArea.add(messageLabel).prefWidth(560).row();
        contentArea.add(experienceLossLabel).prefWidth(560).row();
        contentArea.add(continueButton).row();

        dialog.show(this.uiStage);
    }

    @Override
    public void renderFrame() {
        // The world is drawn first and super.renderFrame second, so the UI appears on top of it.
        this.world.getGameRenderer().render();
        super.renderFrame();
    }
}
