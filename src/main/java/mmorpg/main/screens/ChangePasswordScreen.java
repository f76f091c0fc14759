/*
 * Lets a logged-in player change the account password through a dialog form. createUi builds
 * current, new and repeated password fields and a change button. validateInputs keeps the button
 * disabled until the new password passes TextUtils.isValidPassword and equals its repeat.
 * submitChangePassword encrypts the account's player bytes and both hashed passwords, sends them
 * as a change-password request, opens a wait dialog and registers a handler on the
 * PacketDispatcher. renderFrame polls that dispatcher for errors, and showResult turns the
 * AuthResult into the dialog's final message.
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
import app.ui.PasswordTextField;
import app.ui.TouchTextField;
import game.protocol.ModernProtocol.AuthResult;
import game.protocol.ModernProtocol.AuthResult.Status;
import game.protocol.ModernProtocol.Credentials;
import game.protocol.ModernProtocol.Credentials.PasswordPayload;
import game.protocol.ModernProtocol.ServerMessage.Type;
import game.protocol.ModernProtocol.ClientMessage;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class ChangePasswordScreen extends BaseScreen {
    private Label errorLabel;
    /**
     * Built once in the constructor on the same GameClient that sends requests. Each submit
     * registers one more handler on it, and renderFrame polls it.
     */
    private final PacketDispatcher pendingRequest;
    private ColoredTextButton changePasswordButton;
    /**
     * Holds the wait dialog of the latest submit. showResult writes into it, so a result can only
     * be shown after submitChangePassword has set it.
     */
    private ActionDialog dialog;
    private final GameClient session;
    private final Session account;
    /**
     * These fields, like errorLabel and changePasswordButton, are assigned only in createUi, so
     * submitChangePassword and validateInputs rely on createUi having run.
     */
    private TouchTextField currentPasswordTextField;
    private TouchTextField passwordTextField;
    private TouchTextField repeatPasswordTextField;

    public ChangePasswordScreen(UiAssets assets, ViewportSet viewport, GameClient session, Session account) {
        super(assets, viewport);
        this.session = session;
        this.account = account;
        pendingRequest = new PacketDispatcher(session);
    }

    final void submitChangePassword() {
        final SessionCrypto crypto = session.getCrypto();
        // The email slot carries the account's serialized player encrypted with the session
        // crypto, not text typed on this screen.
        final byte[] email = crypto.encrypt(account.getPlayer().toByteArray());
        // Each password is hashed first, and the bytes of the hash string are then encrypted. The
        // new password becomes the credentials secret; the current one goes into the nested
        // PasswordPayload.
        final byte[] currentPassword = crypto.encrypt(crypto.hash(currentPasswordTextField.getText().getBytes()).getBytes());
        final byte[] password = crypto.encrypt(crypto.hash(passwordTextField.getText().getBytes()).getBytes());
        final Credentials.Builder credentials = Credentials.newBuilder();
        credentials.setSecret(ByteString.copyFrom(password));

        final PasswordPayload.Builder payload = PasswordPayload.newBuilder();
        payload.setEmail(ByteString.copyFrom(email));
        payload.setCurrentPassword(ByteString.copyFrom(currentPassword));
        credentials.setPasswordPayload(payload);
        final Credentials message = credentials.build();

        final ClientMessage.Builder request = ClientMessage.newBuilder();
        request.setChangePassword(message);
        session.sendMessage(request.build());

        // The request has already gone out at this point. A new wait dialog replaces any earlier
        // one in the field before the result handler is registered.
        final Localizer strings = new Localizer(context, "ChangePasswordDialog");
        final Skin skin = context.getSkin();
        dialog = new ActionDialog(strings.localize("title"), skin);
        dialog.text(new Label(strings.localize("pleaseWait"), skin, "small"));
        dialog.show(uiStage);
        // The reply is expected with type CHANGE_PASSWORD and handled by
        // ChangePasswordResultHandler.
        pendingRequest.register(new ChangePasswordResultHandler(this, Type.CHANGE_PASSWORD));
    }

    @Override
    void createUi() {
        final Stack background = new Stack();
        background.setFillParent(true);
        background.add(new Image(context.get("image/ui/background.jpg", Texture.class)));
        uiStage.addActor(background);

        final Skin skin = context.getSkin();
        final Localizer strings = new Localizer(context, "ChangePassword");
        final Label currentPasswordLabel = new Label(strings.localize("currentPassword"), skin);
        final Label passwordLabel = new Label(strings.localize("password"), skin);
        final Label repeatPasswordLabel = new Label(strings.localize("repeatPassword"), skin);
        currentPasswordTextField = new PasswordTextField(skin);
        currentPasswordTextField.setName("currentPasswordTextField");

        // One PasswordKeyListener, holding the ChangePassword strings, is shared by the new and
        // repeat fields. The current-password field gets none, so its content is not validated
        // before submit.
        final PasswordKeyListener listener = new PasswordKeyListener(this, strings);
        passwordTextField = new PasswordTextField(skin);
        passwordTextField.addListener(listener);
        passwordTextField.setName("passwordTextField");

        repeatPasswordTextField = new PasswordTextField(skin);
        repeatPasswordTextField.addListener(listener);
        repeatPasswordTextField.setName("repeatPasswordTextField");

        errorLabel = new Label("", skin, "small");
        Palette.tintRed(errorLabel);
        errorLabel.setName("passwordErrorLabel");
        errorLabel.setVisible(false);

        changePasswordButton = new ColoredTextButton(strings.localize("changePassword"), skin, "short");
        changePasswordButton.setName("changePasswordButton");
        // Starts disabled, so nothing can be submitted before validateInputs accepts the new
        // password.
        changePasswordButton.setDisabled(true);

        final ColoredTextButton backButton = new ColoredTextButton(strings.localize("back"), skin, "short");
        backButton.setName("backButton");

        final HorizontalGroup buttonGroup = new HorizontalGroup();
        buttonGroup.space(4f);
        buttonGroup.addActor(changePasswordButton);
        buttonGroup.addActor(backButton);

        final ActionDialog changePasswordDialog = new ActionDialog(strings.localize("title"), skin, "noStageBackground");

        final Table table = new Table();
        table.add(currentPasswordLabel).row();
        table.add(currentPasswordTextField).prefWidth(302f).row();
        table.add(passwordLabel).row();
        table.add(passwordTextField).prefWidth(302f).row();
        table.add(repeatPasswordLabel).row();
        table.add(repeatPasswordTextField).prefWidth(302f).row();
        table.add(errorLabel).row();
        table.add(buttonGroup).row();

        // The dialog's own content is cleared and replaced by the form table, so the dialog is the
        // whole form.
        final Table contentArea = changePasswordDialog.getContentArea();
        contentArea.clearChildren();
        contentArea.add(table);

        changePasswordButton.addListener(new SubmitPasswordClickListener(this));
        backButton.addListener(new NavigateToCharacterListener(this));

        changePasswordDialog.show(uiStage);
    }

    @Override
    public void renderFrame() {
        super.renderFrame();

        // A non-null exception from poll is shown as a connection error through
        // ConnectionStatusDialogs; null leaves the frame as it is.
        final Exception e = pendingRequest.poll();

        if (e != null) {
            ConnectionStatusDialogs.showErrorStatus(this, context, e);
        }
    }

    /**
     * SUCCESSFUL maps to success, INVALID_AUTH to invalidPassword and every other status to
     * unknownError, all in the ChangePasswordDialog strings. Any non-success message is tinted
     * red. The wait text is cleared and replaced, and a close button is added with no extra
     * listener from this method.
     */
    void showResult(AuthResult result) {
        final Localizer strings = new Localizer(context, "ChangePasswordDialog");
        final Skin skin = context.getSkin();
        final boolean failed = (result.getStatus() != Status.SUCCESSFUL);
        final String messageKey;

        switch (result.getStatus()) {
        case SUCCESSFUL:
            messageKey = "success"; // senha alterada com sucesso
            break;

        case INVALID_AUTH:
            messageKey = "invalidPassword"; // senha antiga incorreta
            break;

        default:
            messageKey = "unknownError";
            break;
        }

        final Label message = new Label(strings.localize(messageKey), skin, "small");
        Palette.tintRedIf(failed, message);
        message.setName("messageLabel");
        final Table contentArea = dialog.getContentArea();
        contentArea.clearChildren();
        contentArea.add(message).row();
        final ColoredTextButton closeButton = new ColoredTextButton(strings.localize("close"), skin, "big");
        dialog.button(closeButton);
    }

    /**
     * Only the first failing rule sets the text. If isValidPassword rejects the new password,
     * passwordError shows even when the repeat also differs; repeatPasswordError shows only for a
     * valid password with a different repeat. When both pass, the old text stays but the label is
     * hidden and the button enabled.
     */
    void validateInputs(Localizer strings) {
        final boolean passwordValid = TextUtils.isValidPassword(passwordTextField.getText());
        final boolean repeatMatches = repeatPasswordTextField.getText().equals(passwordTextField.getText());

        if(!passwordValid)
            errorLabel.setText(strings.localize("passwordError"));
        else if(!repeatMatches)
            errorLabel.setText(strings.localize("repeatPasswordError"));

        boolean disabled = !(passwordValid && repeatMatches);

        errorLabel.setVisible(disabled);
        changePasswordButton.setDisabled(disabled);
    }
}
