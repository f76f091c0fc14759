/*
 * Resets a password with a recovery code. buildBody lays out email, code and new-password fields
 * that share one RecoveryCodeKeyListener, and validateInputs enables the recover button only when
 * all three pass their TextUtils checks. submitRecovery opens a fresh client connection, sends the
 * encrypted email, code and hashed password as a change-password request, and registers a handler
 * on a new PacketDispatcher. It then shows a wait dialog that showRecoveryResult later rewrites.
 * On each frame, renderFrame also reads the clipboard and fills an empty code field with a valid
 * code.
 */
package mmorpg.main.screens;

import com.google.protobuf.ByteString;

import app.assets.UiAssets;
import app.game.util.Localizer;
import app.game.util.Palette;
import app.game.util.TextUtils;
import app.game.util.ViewportSet;
import app.net.GameClient;
import app.net.GameClientFactory;
import app.net.crypto.SessionCrypto;
import app.ui.ActionDialog;
import app.ui.ColoredTextButton;
import app.ui.LowerCaseTextField;
import app.ui.PasswordTextField;
import app.ui.TouchTextField;
import app.version.Version;
import game.protocol.ModernProtocol.AuthResult;
import game.protocol.ModernProtocol.AuthResult.Status;
import game.protocol.ModernProtocol.Credentials;
import game.protocol.ModernProtocol.Credentials.RecoveryPayload;
import game.protocol.ModernProtocol.ServerMessage.Type;
import game.protocol.ModernProtocol.ClientMessage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Clipboard;

/**
 * Entre com seus dados para recuperar sua senha através do código de
 * recuperação.
 */
public class RecoveryCodeScreen extends LogoScreen {
    private LowerCaseTextField emailTextField;
    private TouchTextField passwordTextField;
    private ColoredTextButton recoverButton;
    private Label errorLabel;
    private TouchTextField codeTextField;
    /**
     * Null until the first submit, and renderFrame skips polling while it is null. Each submit
     * replaces it with a dispatcher on the new client.
     */
    private PacketDispatcher pendingRequest;
    private ActionDialog dialog;
    /**
     * Supplies a new GameClient on each submit, since this screen holds no client of its own.
     */
    private final GameClientFactory clientFactory;

    public RecoveryCodeScreen(UiAssets assets, ViewportSet viewport, GameClientFactory clientFactory) {
        super(assets, viewport);
        this.clientFactory = clientFactory;
    }

    /**
     * Creates a client, registers it with the factory through setClient and connects it with the
     * Version from context before using that client's crypto. As a result, every submit opens a
     * new connection.
     */
    final void submitRecovery() {
        final GameClient client = clientFactory.createClient();
        clientFactory.setClient(client);
        client.connect(context.get("version", Version.class));

        final SessionCrypto crypto = client.getCrypto();
        final byte[] email = crypto.encrypt(emailTextField.getText().getBytes());
        // Only the password is hashed before encryption; the email and code are encrypted as
        // typed. All three travel in a RecoveryPayload inside the same change-password request
        // that ChangePasswordScreen sends.
        final byte[] password = crypto.encrypt(crypto.hash(passwordTextField.getText().getBytes()).getBytes());
        final byte[] code = crypto.encrypt(codeTextField.getText().getBytes());

        final ClientMessage.Builder request = ClientMessage.newBuilder();
        final Credentials.Builder credentials = Credentials.newBuilder();
        credentials.setSecret(ByteString.copyFrom(password));

        final RecoveryPayload.Builder payload = RecoveryPayload.newBuilder();
        payload.setEmail(ByteString.copyFrom(email));
        payload.setCode(ByteString.copyFrom(code));
        credentials.setRecoveryPayload(payload);
        request.setChangePassword(credentials);
        client.sendMessage(request.build());
        pendingRequest = new PacketDispatcher(client);
        // The reply is expected with type CHANGE_PASSWORD. RecoveryCodeResultHandler handles it.
        pendingRequest.register(new RecoveryCodeResultHandler(this, Type.CHANGE_PASSWORD));
        // The wait dialog is created last; showRecoveryResult writes the outcome into it.
        showPleaseWait();
    }

    /**
     * A null clipboard returns early. Clipboard text is taken only while the code field is empty
     * and isValidCode accepts it, so a typed code is never overwritten. validateInputs is then
     * called directly, because setting the text from code does not pass through the key listener.
     */
    private void checkClipboard() {
        final Clipboard clipboard = Gdx.app.getClipboard();
        final String contents = clipboard.getContents();

        if (contents == null) {
            return;
        }

        if (codeTextField.getText().isEmpty() && TextUtils.isValidCode(contents)) {
            codeTextField.setText(contents);
            validateInputs(new Localizer(context, "RecoveryCode"));
        }
    }

    private void showPleaseWait() {
        final Localizer strings = new Localizer(context, "RecoveryCodeDialog");
        final Skin skin = context.getSkin();
        dialog = new ActionDialog(strings.localize("title"), skin);
        dialog.text(new Label(strings.localize("pleaseWait"), skin, "small"));
        dialog.show(uiStage);
    }

    @Override
    public void renderFrame() {
        super.renderFrame();
        // The clipboard check runs before the null check on pendingRequest, so it works on every
        // frame, even before any submit.
        checkClipboard();

        if (pendingRequest == null) {
            return;
        }

        final Exception e = pendingRequest.poll();
        if (e != null) {
            ConnectionStatusDialogs.showErrorStatus(this, context, e);
        }
    }

    @Override
    protected LayoutStyle logoSize() {
        return LayoutStyle.SMALL;
    }

    @Override
    protected void buildBody(Table body) {
        final Localizer strings = new Localizer(context, "RecoveryCode");
        final Skin skin = context.getSkin();

        final Label emailLabel = new Label(strings.localize("email"), skin);
        emailTextField = new LowerCaseTextField(skin);
        emailTextField.setName("emailTextField");

        final Label codeLabel = new Label(strings.localize("code"), skin);
        codeTextField = new TouchTextField("", skin);
        codeTextField.setName("codeTextField");

        final Label passwordLabel = new Label(strings.localize("password"), skin);
        passwordTextField = new PasswordTextField(skin);
        passwordTextField.setName("passwordTextField");

        errorLabel = new Label("", skin, "small");
        Palette.tintRed(errorLabel);
        errorLabel.setName("errorLabel");
        errorLabel.setVisible(false);

        recoverButton = new ColoredTextButton(strings.localize("recover"), skin, "short");
        recoverButton.setName("recoverButton");
        recoverButton.setDisabled(true);

        final ColoredTextButton backButton = new ColoredTextButton(strings.localize("back"), skin, "short");
        backButton.setName("backButton");

        final HorizontalGroup buttonGroup = new HorizontalGroup();
        buttonGroup.padTop(16f).space(4f);
        buttonGroup.addActor(recoverButton);
        buttonGroup.addActor(backButton);

        body.add(emailLabel).row();
        body.add(emailTextField).prefWidth(302f).row();
        body.add(codeLabel).row();
        body.add(codeTextField).prefWidth(302f).row();
        body.add(passwordLabel).row();
        body.add(passwordTextField).prefWidth(302f).row();
        body.add(errorLabel).row();
        body.add(buttonGroup).row();

        // One RecoveryCodeKeyListener, holding the RecoveryCode strings, is attached to all three
        // fields.
        final RecoveryCodeKeyListener listener = new RecoveryCodeKeyListener(this, strings);
        emailTextField.addListener(listener);
        codeTextField.addListener(listener);
        passwordTextField.addListener(listener);

        recoverButton.addListener(new SubmitRecoveryListener(this));
        backButton.addListener(new NavigateToAccountRecoveryListener(this));
    }

    /**
     * SUCCESSFUL maps to success, INVALID_AUTH to invalidAuth and every other status to
     * unknownError, and failures are tinted red. Only a success gives the close button a
     * RecoveryCloseListener, created with true. After a failure the button gets nothing from here,
     * and this method leaves the screen in place.
     */
    void showRecoveryResult(AuthResult result) {
        final Localizer strings = new Localizer(context, "RecoveryCodeDialog");
        final Skin skin = context.getSkin();
        final boolean failed = (result.getStatus() != Status.SUCCESSFUL);
        final String messageKey;

        switch (result.getStatus()) {
        case SUCCESSFUL:
            messageKey = "success";
            break;

        case INVALID_AUTH:
            messageKey = "invalidAuth";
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
        closeButton.setName("closeButton");
        dialog.button(closeButton);

        if (!failed) {
            closeButton.addListener(new RecoveryCloseListener(this, true));
        }
    }

    /**
     * Rules are checked in the order email, code, password, and only the first failure fills the
     * label: a bad email and a bad code together show just emailError. When all pass, the label is
     * hidden and recover is enabled, while the old text stays in the label.
     */
    void validateInputs(Localizer strings) {
        final boolean statusEmail = TextUtils.isValidEmail(emailTextField.getText());
        final boolean statusCode = TextUtils.isValidCode(codeTextField.getText());
        final boolean statusPassword = TextUtils.isValidPassword(passwordTextField.getText());

        if(!statusEmail)
            errorLabel.setText(strings.localize("emailError"));
        else if(!statusCode)
            errorLabel.setText(strings.localize("codeError"));
        else if(!statusPassword)
            errorLabel.setText(strings.localize("passwordError"));

        boolean disabled = !(statusEmail && statusCode && statusPassword);

        errorLabel.setVisible(disabled);
        recoverButton.setDisabled(disabled);
    }
}
