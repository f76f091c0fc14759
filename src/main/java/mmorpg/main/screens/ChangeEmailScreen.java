/*
 * Lets a signed-in player change the account email for a coin price. createUi builds the form and
 * attaches one key listener to all three fields, and validateInput enables the change button only
 * when the password and both emails pass. showConfirmDialog shows the price against the player's
 * coins. submitEmailChange sends the encrypted request, turns the same dialog into a wait message
 * and registers a handler on the dispatcher that renderFrame polls each frame.
 * onChangeEmailResponse rewrites that dialog with the outcome and takes the coins locally only on
 * success.
 */
package mmorpg.main.screens;

import com.google.protobuf.ByteString;

import app.assets.UiAssets;
import app.game.util.Localizer;
import app.game.util.Palette;
import app.game.util.TextUtils;
import app.game.util.ViewportSet;
import app.net.GameClient;
import app.net.crypto.SessionCrypto;
import app.session.Session;
import app.ui.ActionDialog;
import app.ui.ColoredTextButton;
import app.ui.Divider;
import app.ui.LowerCaseTextField;
import app.ui.PasswordTextField;
import app.ui.TouchTextField;
import game.protocol.ModernProtocol.ChangeEmailRequest;
import game.protocol.ModernProtocol.ChangeEmailResponse;
import game.protocol.ModernProtocol.ClientMessage;
import game.protocol.ModernProtocol.ServerMessage;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class ChangeEmailScreen extends BaseScreen {
    private TouchTextField currentPasswordField;
    private LowerCaseTextField currentEmailField;
    private LowerCaseTextField newEmailField;
    private Label errorLabel;
    private ColoredTextButton changeButton;
    /**
     * Set by showConfirmDialog and reused by submitEmailChange and onChangeEmailResponse, so those
     * two rely on showConfirmDialog having run first; left package-private.
     */
    ActionDialog dialog;
    private final GameClient client;
    private final Session account;
    /**
     * Built over the same client as the screen and polled once per frame in renderFrame, which
     * shows any exception the poll returns.
     */
    private final PacketDispatcher requestRunner;
    public ChangeEmailScreen(UiAssets assets, ViewportSet viewports, GameClient client, Session account) {
        super(assets, viewports);
        this.client = client;
        this.account = account;
        requestRunner = new PacketDispatcher(client);
    }

    /**
     * Builds a new dialog on each call and stores it in dialog, replacing any earlier one; the
     * message puts the new email text into the localized pleaseConfirm pattern.
     */
    final void showConfirmDialog() {
        Localizer localizer = new Localizer(context, "ChangeEmailDialog");
        Skin skin = context.getSkin();
        String message = String.format(localizer.localize("pleaseConfirm"), newEmailField.getText());
        Label messageLabel = new Label(message, skin, "small");
        messageLabel.setName("confirmLabel");
        messageLabel.setWrap(true);
        messageLabel.setAlignment(Align.center);
        ColoredTextButton confirmButton = new ColoredTextButton(localizer.localize("confirm"), skin, "big");
        confirmButton.setName("confirmButton");
        ColoredTextButton closeButton = new ColoredTextButton(localizer.localize("close"), skin, "big");
        closeButton.setName("closeButton");
        // Confirm is disabled when the player cannot pay the 500-coin price: 499 coins disables
        // it, 500 leaves it enabled. The same 500 appears in buildCoinsRow and deductCoins, and
        // all three must stay equal.
        confirmButton.setDisabled(account.getStats().getCoins() < 500L);
        dialog = new ActionDialog(localizer.localize("title"), skin);
        Table contentArea = dialog.getContentArea();
        // Cleared so the content area holds only the rows added below, in this order: message,
        // price row, divider, confirm, close.
        contentArea.clearChildren();
        contentArea.add(messageLabel).prefWidth(302).row();
        contentArea.add(buildCoinsRow()).row();
        contentArea.add(Divider.horizontalDivider(skin.getRegion("rule"))).pad(10).expandX().fillX().row();
        contentArea.add(confirmButton).row();
        contentArea.add(closeButton).row();
        confirmButton.addListener(new FinishAction(this));
        closeButton.addListener(new HideDialogAction(this));
        dialog.show(uiStage);
    }

    /**
     * Needs dialog from showConfirmDialog; without an earlier call dialog is null and replacing
     * its content with the wait message throws.
     */
    final void submitEmailChange() {
        SessionCrypto crypto = client.getCrypto();
        byte[] player = crypto.encrypt(account.getPlayer().toByteArray());
        // The password is hashed first and the hash's bytes are then encrypted, so only the
        // encrypted hash goes into the request; the same bytes fill both passwordHash and
        // currentPasswordHash. getBytes() here and below uses the platform default charset.
        byte[] password = crypto.encrypt(crypto.hash(currentPasswordField.getText().getBytes()).getBytes());
        byte[] newEmail = crypto.encrypt(newEmailField.getText().getBytes());
        byte[] currentEmail = crypto.encrypt(currentEmailField.getText().getBytes());
        ChangeEmailRequest.Builder changeEmailRequestBuilder = ChangeEmailRequest.newBuilder();
        changeEmailRequestBuilder.setPlayer(ByteString.copyFrom(player));
        changeEmailRequestBuilder.setPasswordHash(ByteString.copyFrom(password));
        changeEmailRequestBuilder.setCurrentPasswordHash(ByteString.copyFrom(password));
        changeEmailRequestBuilder.setCurrentEmail(ByteString.copyFrom(currentEmail));
        changeEmailRequestBuilder.setNewEmail(ByteString.copyFrom(newEmail));
        ChangeEmailRequest request = changeEmailRequestBuilder.build();
        ClientMessage.Builder messageBuilder = ClientMessage.newBuilder();
        messageBuilder.setChangeEmail(request);
        client.sendMessage(messageBuilder.build());
        Localizer localizer = new Localizer(context, "ChangeEmailDialog");
        Skin skin = context.getSkin();
        // The confirm dialog's content is replaced in place, so the same dialog later carries the
        // result.
        dialog.getContentArea().clearChildren();
        dialog.text(new Label(localizer.localize("pleaseWait"), skin, "small"));
        // The handler is registered for the CHANGE_EMAIL server message on the dispatcher that
        // renderFrame polls.
        requestRunner.register(new ChangeEmailMessageHandler(this, ServerMessage.Type.CHANGE_EMAIL));
    }

    /**
     * Formats the price pattern with the fixed 500 and the current coin count, e.g. 500 against
     * 1200 coins, and places it beside the coin icon with 4 units of spacing.
     */
    private Actor buildCoinsRow() {
        Skin skin = context.getSkin();
        Image coinsIcon = new Image(skin.getRegion("icon_kakele_coins"));
        Localizer localizer = new Localizer(context, "ChangeEmailDialog");
        String message = String.format(localizer.localize("price"), 500, account.getStats().getCoins());
        Label coinsLabel = new Label(message, skin, "small");
        coinsLabel.setName("coinsLabel");
        HorizontalGroup row = new HorizontalGroup();
        row.space(4);
        row.addActor(coinsIcon);
        row.addActor(coinsLabel);
        return row;
    }

    /**
     * Changes only the local stats; called from onChangeEmailResponse after a SUCCESSFUL result.
     */
    private void deductCoins() {
        account.getStats().consume(500L);
    }

    @Override
    void createUi() {
        // The background image fills the stage and is added before the dialog, so the dialog is
        // drawn over it.
        Stack stack = new Stack();
        stack.setFillParent(true);
        stack.add(new Image(context.get("image/ui/background.jpg", Texture.class)));
        uiStage.addActor(stack);
        Skin skin = context.getSkin();
        Localizer localizer = new Localizer(context, "ChangeEmail");
        Label currentPasswordLabel = new Label(localizer.localize("currentPassword"), skin);
        Label currentEmailLabel = new Label(localizer.localize("currentEmail"), skin);
        Label newEmailLabel = new Label(localizer.localize("newEmail"), skin);
        // A single listener instance is shared by all three fields.
        ValidateEmailOnKeyListener submitOnKeyListener = new ValidateEmailOnKeyListener(this, localizer);
        currentPasswordField = new PasswordTextField(skin);
        currentPasswordField.addListener(submitOnKeyListener);
        currentPasswordField.setName("currentPasswordTextField");
        currentEmailField = new LowerCaseTextField(skin);
        currentEmailField.addListener(submitOnKeyListener);
        currentEmailField.setName("currentEmailTextField");
        newEmailField = new LowerCaseTextField(skin);
        newEmailField.addListener(submitOnKeyListener);
        newEmailField.setName("newEmailTextField");
        // Starts hidden and empty; validateInput sets its text and visibility.
        errorLabel = Palette.tintRed(new Label("", skin, "small"));
        errorLabel.setName("errorLabel");
        errorLabel.setVisible(false);
        changeButton = new ColoredTextButton(localizer.localize("changeEmail"), skin, "short");
        changeButton.setName("changeEmailButton");
        // Stays disabled until validateInput finds all three inputs valid.
        changeButton.setDisabled(true);
        ColoredTextButton backButton = new ColoredTextButton(localizer.localize("back"), skin, "short");
        backButton.setName("backButton");
        HorizontalGroup toolbar = new HorizontalGroup();
        toolbar.space(4);
        toolbar.addActor(changeButton);
        toolbar.addActor(backButton);
        ActionDialog dialogFrame = new ActionDialog(localizer.localize("title"), skin, "noStageBackground");
        Table dialogBody = new Table();
        dialogBody.add(currentPasswordLabel).row();
        dialogBody.add(currentPasswordField).prefWidth(302).row();
        dialogBody.add(currentEmailLabel).row();
        dialogBody.add(currentEmailField).prefWidth(302).row();
        dialogBody.add(newEmailLabel).row();
        dialogBody.add(newEmailField).prefWidth(302).row();
        dialogBody.add(errorLabel).row();
        dialogBody.add(toolbar).row();
        Table contentArea = dialogFrame.getContentArea();
        contentArea.clearChildren();
        contentArea.add(dialogBody);
        changeButton.addListener(new ShowConfirmDialogAction(this));
        backButton.addListener(new GoToCharacterAction(this));
        dialogFrame.show(uiStage);
    }

    @Override
    public void renderFrame() {
        // Base rendering runs first, then one dispatcher poll per frame; a returned exception is
        // shown through ConnectionStatusDialogs.
        super.renderFrame();
        Exception error = requestRunner.poll();
        if (error != null) {
            ConnectionStatusDialogs.showErrorStatus(this, context, error);
        }
    }

    void onChangeEmailResponse(ChangeEmailResponse response) {
        // OUT_OF_SYNC does not touch the current dialog and opens the out-of-sync status instead.
        if (response.getResult() == ChangeEmailResponse.Result.OUT_OF_SYNC) {
            ConnectionStatusDialogs.showOutOfSync(this, context);
        } else {
            Localizer localizer = new Localizer(context, "ChangeEmailDialog");
            Skin skin = context.getSkin();
            // Every result other than SUCCESSFUL counts as an error: no coins are taken and the
            // message is tinted red.
            boolean isError = response.getResult() != ChangeEmailResponse.Result.SUCCESSFUL;
            if (!isError) {
                deductCoins();
            }
            String text;
            switch (response.getResult()) {
            case SUCCESSFUL:
                text = localizer.localize("success");
                break;
            case EMAIL_IN_USE:
                text = localizer.localize("emailInUse");
                break;
            case INVALID_AUTH:
                text = localizer.localize("invalidCredentials");
                break;
            // Any result without its own text falls back to unknownError.
            default:
                text = localizer.localize("unknownError");
                break;
            }
            Label messageLabel = Palette.tintRedIf(isError, new Label(text, skin, "small"));
            messageLabel.setName("messageLabel");
            ColoredTextButton closeButton = new ColoredTextButton(localizer.localize("close"), skin, "big");
            closeButton.setName("closeButton");
            // The shared dialog is rewritten in place, replacing the wait message.
            Table contentArea = dialog.getContentArea();
            contentArea.clearChildren();
            contentArea.add(messageLabel).row();
            contentArea.add(closeButton).row();
            closeButton.addListener(new HideDialogAction(this));
            dialog.button(closeButton);
        }
    }

    /**
     * The password is checked first, so its error text wins: with a bad password and a bad email
     * the label shows passwordError. When all three pass, the label keeps its old text but is
     * hidden, and the button is enabled.
     */
    void validateInput(Localizer localizer) {
        boolean passwordValid = TextUtils.isValidPassword(currentPasswordField.getText());
        boolean newEmailValid = TextUtils.isValidEmail(newEmailField.getText());
        boolean currentEmailValid = TextUtils.isValidEmail(currentEmailField.getText());
        if (!passwordValid) {
            errorLabel.setText(localizer.localize("passwordError"));
        } else if (!newEmailValid || !currentEmailValid) {
            errorLabel.setText(localizer.localize("emailError"));
        }
        errorLabel.setVisible(!passwordValid || !newEmailValid || !currentEmailValid);
        changeButton.setDisabled(!passwordValid || !newEmailValid || !currentEmailValid);
    }
}
