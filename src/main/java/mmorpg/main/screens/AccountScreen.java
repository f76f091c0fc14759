/*
 * Builds the account menu: a full-screen background and a dialog with three buttons, each of which
 * asks the screen to switch to another one (password change, email change, or back to the
 * character list). The screen owns a PacketDispatcher over the shared GameClient. Each frame it
 * polls that dispatcher and opens the connection error dialog when an exception comes back, so
 * network failures still show while the menu is open.
 */
package mmorpg.main.screens;

import app.assets.UiAssets;
import app.game.util.Localizer;
import app.game.util.ViewportSet;
import app.net.GameClient;
import app.ui.ActionDialog;
import app.ui.ColoredTextButton;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class AccountScreen extends BaseScreen {
    /**
     * Dispatcher over the game client, created per screen; renderFrame drains it every frame.
     */
    private PacketDispatcher controller;

    public AccountScreen(UiAssets assets, ViewportSet viewportSet, GameClient gameClient) {
        super(assets, viewportSet);
        controller = new PacketDispatcher(gameClient);
    }

    @Override
    void createUi() {
        Stack stack = new Stack();
        stack.setFillParent(true);
        // The Stack fills the stage, so the single image stretches behind the dialog.
        stack.add(new Image(context.get("image/ui/background.jpg", Texture.class)));
        uiStage.addActor(stack);
        Skin skin = context.getSkin();
        Localizer localizer = new Localizer(context, "Account");
        Actor changePasswordButton = new ColoredTextButton(localizer.localize("changePassword"), skin, "big");
        changePasswordButton.setName("changePasswordButton");
        Actor changeEmailButton = new ColoredTextButton(localizer.localize("changeEmail"), skin, "big");
        changeEmailButton.setName("changeEmailButton");
        Actor backButton = new ColoredTextButton(localizer.localize("back"), skin, "big");
        backButton.setName("backButton");
        ActionDialog dialog = new ActionDialog(localizer.localize("title"), skin, "noStageBackground");
        Table buttonTable = new Table();
        // Every cell in the button column gets 8 pixels below it, spacing the three buttons
        // evenly.
        buttonTable.defaults().padBottom(8.0F);
        buttonTable.add(changePasswordButton).row();
        buttonTable.add(changeEmailButton).row();
        buttonTable.add(backButton);
        Table contentTable = dialog.getContentArea();
        // The content area is emptied first, so the button column is its only child.
        contentTable.clearChildren();
        contentTable.add(buttonTable);
        changePasswordButton.addListener(new GoToChangePasswordAction(this));
        changeEmailButton.addListener(new GoToChangeEmailAction(this));
        backButton.addListener(new GoToCharactersAction(this));
        dialog.show(uiStage);
    }

    @Override
    public void renderFrame() {
        // Normal rendering runs first, so an error dialog opened below appears on top of a drawn
        // frame.
        super.renderFrame();
        // A null result means nothing to report and the frame ends quietly.
        Exception exception = controller.poll();
        if (exception != null) {
            ConnectionStatusDialogs.showErrorStatus(this, context, exception);
        }
    }
}
