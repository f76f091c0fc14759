/*
 * Lets a user request an account recovery code by e-mail. buildBody lays out the email field and
 * the buttons, and keeps sending disabled until updateSubmitState accepts the address.
 * sendRecoveryRequest opens a connection, sends the encrypted address and shows a waiting dialog;
 * renderFrame then polls that request's dispatcher on every frame. showResult rewrites the waiting
 * dialog that sendRecoveryRequest opened, so it needs that dialog to exist.
 */
package mmorpg.main.screens;

import com.google.protobuf.ByteString;

import app.assets.UiAssets;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.Palette;
import app.game.util.TextUtils;
import app.game.util.ViewportSet;
import app.net.GameClient;
import app.net.GameClientFactory;
import app.ui.ActionDialog;
import app.ui.ColoredTextButton;
import app.ui.LowerCaseTextField;
import app.version.Version;
import game.protocol.ModernProtocol.AuthResult;
import game.protocol.ModernProtocol.AuthResult.Status;
import game.protocol.ModernProtocol.ClientMessage;
import game.protocol.ModernProtocol.RecoveryCodeRequest;
import game.protocol.ModernProtocol.ServerMessage.Type;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * Asks the account server to e-mail a recovery code, which RecoveryCodeScreen then takes with a
 * new password. Like RecoveryCodeScreen, it opens a new connection for each request.
 */
public class AccountRecoveryScreen extends LogoScreen {
    private LowerCaseTextField emailTextField;
    private ColoredTextButton sendButton;
    private Label errorLabel;
    /**
     * Null until the first send; renderFrame polls it only once it has been set.
     */
    private PacketDispatcher pendingRequest;
    /**
     * The waiting dialog from sendRecoveryRequest, whose content showResult later replaces.
     */
    private ActionDialog dialog;
    private final GameClientFactory clientFactory;
    private final GamePrefs prefs;

    public AccountRecoveryScreen(UiAssets assets, ViewportSet viewport, GameClientFactory clientFactory, GamePrefs prefs) {
        super(assets, viewport);
        this.clientFactory = clientFactory;
        this.prefs = prefs;
    }

    @Override
    protected LayoutStyle logoSize() {
        return LayoutStyle.SMALL;
    }

    @Override
    protected void buildBody(Table body) {
        final Localizer strings = new Localizer(context, "AccountRecovery");
        final Skin skin = context.getSkin();

        final Label emailLabel = new Label(strings.localize("email"), skin);
        emailTextField = new LowerCaseTextField(skin);
        emailTextField.setName("emailTextField");
        emailTextField.addListener(new RecoveryEmailKeyListener(this));

        // Created with the email-error text but hidden, so an empty field shows no error before
        // anything is typed.
        errorLabel = new Label(strings.localize("emailError"), skin, "small");
        Palette.tintRed(errorLabel);
        errorLabel.setName("errorLabel");
        errorLabel.setVisible(false);

        sendButton = new ColoredTextButton(strings.localize("send"), skin, "big");
        sendButton.setName("sendButton");
        // Starts disabled; only updateSubmitState turns it on.
        sendButton.setDisabled(true);
        final ColoredTextButton codeButton = new ColoredTextButton(strings.localize("haveCode"), skin, "big");
        codeButton.setName("haveCodeButton");
        final ColoredTextButton backButton = new ColoredTextButton(strings.localize("back"), skin, "big");
        backButton.setName("backButton");

        body.add(emailLabel).row();
        body.add(emailTextField).prefWidth(302f).row();
        body.add(errorLabel).row();
        body.add(sendButton).padTop(8f).row();
        body.add(codeButton).padTop(4f).row();
        body.add(backButton).padTop(4f).row();

        sendButton.addListener(new SendRecoveryRequestAction(this));
        codeButton.addListener(new OpenRecoveryCodeAction(this));
        backButton.addListener(new OpenLoginScreenAction(this));
        // Focus goes to the email field, so typing starts there without a tap.
        uiStage.setKeyboardFocus(emailTextField);
    }

    /**
     * Called on each key typed: the send button is enabled only for a valid email.
     */
    void updateSubmitState() {
        final boolean valid = TextUtils.isValidEmail(emailTextField.getText());
        // The error label and the send button always flip together: an invalid address shows the
        // error and disables sending.
        errorLabel.setVisible(!valid);
        sendButton.setDisabled(!valid);
    }

    /**
     * The email is encrypted with the new connection's key; the language tells the server in which
     * one to write the e-mail.
     */
    void sendRecoveryRequest() {
        final GameClient client = clientFactory.createClient();
        // The factory keeps the new client as its current one, so code that asks the factory
        // afterwards gets this connection.
        clientFactory.setClient(client);
        // Must run before the crypto is used below, because the address is encrypted with this
        // connection.
        client.connect(context.get("version", Version.class));

        // getBytes without an argument encodes the text in the platform's default charset.
        final byte[] email = client.getCrypto().encrypt(emailTextField.getText().getBytes());
        final RecoveryCodeRequest.Builder request = RecoveryCodeRequest.newBuilder();
        request.setEmail(ByteString.copyFrom(email));
        request.setLanguage(prefs.getLanguage().toProtoLanguage());
        client.sendMessage(ClientMessage.newBuilder().setRecoveryCode(request).build());

        // A new dispatcher replaces any earlier one, so renderFrame polls only the latest request.
        pendingRequest = new PacketDispatcher(client);
        pendingRequest.register(new RecoveryRequestResultHandler(this, Type.SEND_RECOVERY_CODE));

        final Localizer strings = new Localizer(context, "AccountRecoveryDialog");
        final Skin skin = context.getSkin();
        dialog = new ActionDialog(strings.localize("title"), skin);
        dialog.text(new Label(strings.localize("pleaseWait"), skin, "small"));
        // The dialog shows the waiting text until showResult replaces its content.
        dialog.show(uiStage);
    }

    /**
     * On success the close button leads to RecoveryCodeScreen; otherwise it only hides the
     * dialog.
     */
    void showResult(AuthResult result) {
        final Localizer strings = new Localizer(context, "AccountRecoveryDialog");
        final Skin skin = context.getSkin();
        // Any status other than SUCCESSFUL counts as a failure and tints the message red.
        // INVALID_AUTH picks the unknown-email text, and every other status picks the generic
        // error text.
        final boolean failed = result.getStatus() != Status.SUCCESSFUL;
        final String messageKey;
        switch (result.getStatus()) {
        case SUCCESSFUL:
            messageKey = "success";
            break;
        case INVALID_AUTH:
            messageKey = "unknownEmail";
            break;
        default:
            messageKey = "unknownError";
            break;
        }

        final Label message = new Label(strings.localize(messageKey), skin, "small");
        Palette.tintRedIf(failed, message);
        message.setName("messageLabel");
        message.setWrap(true);
        final Table contentArea = dialog.getContentArea();
        // Clears the waiting text so that the result message replaces it rather than adding a row
        // below it.
        contentArea.clearChildren();
        contentArea.add(message).prefWidth(302f).row();

        final ColoredTextButton closeButton = new ColoredTextButton(strings.localize("close"), skin, "big");
        closeButton.setName("closeButton");
        // The close button is added whatever the status; a listener is attached to it only on
        // success.
        dialog.button(closeButton);
        if (!failed) {
            closeButton.addListener(new OpenRecoveryCodeFlaggedAction(this, true));
        }
    }

    @Override
    public void renderFrame() {
        super.renderFrame();
        if (pendingRequest == null) {
            return;
        }
        // A non-null exception from poll is shown as an error status dialog; a null result shows
        // nothing.
        final Exception e = pendingRequest.poll();
        if (e != null) {
            ConnectionStatusDialogs.showErrorStatus(this, context, e);
        }
    }
}
