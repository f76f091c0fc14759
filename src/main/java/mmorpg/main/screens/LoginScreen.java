/*
 * Shows the email and password login form and, once it is submitted, runs a LoginFlow and routes
 * its result. refreshButtons enables login only when both inputs pass their checks. startLogin
 * opens a wait dialog, connects a new client, creates a new Session and starts the flow, and
 * handleLoginState re-checks the flow on every frame until one outcome appears. Errors rewrite the
 * wait dialog. Success goes to completeLogin, which saves or clears the stored login key and picks
 * the next screen, first connecting to the selected character's server when a character is
 * selected.
 */
package mmorpg.main.screens;

import com.google.protobuf.ByteString;

import app.assets.UiAssets;
import app.game.util.EnumNames;
import app.game.util.Localizer;
import app.game.util.Palette;
import app.game.util.GamePrefs;
import app.game.util.TextUtils;
import app.game.util.ViewportSet;
import app.net.AbstractClient;
import app.net.GameClient;
import app.net.GameClientFactory;
import app.net.LegacyGameClientFactory;
import app.session.Session;
import app.session.SessionHolder;
import app.ui.ActionDialog;
import app.ui.ColoredTextButton;
import app.ui.Hints;
import app.ui.LowerCaseTextField;
import app.ui.PaddedCheckBox;
import app.ui.PasswordTextField;
import app.ui.TouchTextField;
import app.version.Version;
import game.protocol.GameMessages;
import game.protocol.ModernProtocol.LoginResponse;
import game.protocol.ModernProtocol.PlayersResponse;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class LoginScreen extends LogoScreen {
    private ColoredTextButton loginButton;
    private LowerCaseTextField emailField;
    private TouchTextField passwordField;
    private Label emailErrorLabel;
    private Label passwordErrorLabel;
    private PaddedCheckBox saveCredentialsBox;
    /**
     * Created by startLogin; the show error methods rewrite its content, so they rely on
     * startLogin having run.
     */
    ActionDialog dialog;
    private final GamePrefs prefs;
    private final GameClientFactory clientFactory;
    private final SessionHolder sessionHolder;
    private final LegacyGameClientFactory legacyFactory;
    public LoginScreen(UiAssets assets, ViewportSet viewports, GamePrefs prefs, GameClientFactory factory, SessionHolder sessions, LegacyGameClientFactory legacyFactory) {
        super(assets, viewports);
        this.prefs = prefs;
        clientFactory = factory;
        this.sessionHolder = sessions;
        this.legacyFactory = legacyFactory;
    }

    private void completeLogin() {
        Session session = sessionHolder.getSession();
        // With the box checked, the session player is kept in prefs as the login key; with it
        // unchecked, any key saved before is cleared.
        if (saveCredentialsBox.isChecked()) {
            prefs.setLoginKey(session.getPlayer());
        } else {
            prefs.clearLoginKey();
        }
        PlayersResponse.Record record = session.findSelectedRecord();
        // With no selected record, a player with no characters goes to character creation and any
        // other player to the character list.
        if (record == null) {
            setNextScreen(session.getRecords().isEmpty() ? NewCharacterScreen.class : CharacterScreen.class);
        } else {
            Version version = context.get("version", Version.class);
            // The new client is installed in the legacy factory before use, so later code reaches
            // this connection through legacyFactory.getClient().
            legacyFactory.setClient(legacyFactory.createClient(record.getHost(), record.getPort()));
            AbstractClient client = legacyFactory.getClient();
            client.connect(version);
            // The token is encrypted with the crypto of this newly connected server client.
            byte[] data = client.getCrypto().encrypt(session.getPlayer().toByteArray());
            GameMessages.LegacyClientMessage.Builder login = GameMessages.LegacyClientMessage.newBuilder();
            GameMessages.LoginRequest.Builder request = GameMessages.LoginRequest.newBuilder();
            request.setToken(ByteString.copyFrom(data));
            request.setCharacterName(record.getName());
            login.setLogin(request);
            client.sendMessage(login.build());
            setNextScreen(ConnectingScreen.class);
        }
    }

    final void refreshButtons() {
        // Each label follows its own field, so both errors can show at once; login stays disabled
        // while either check fails.
        boolean emailValid = TextUtils.isValidEmail(emailField.getText());
        boolean passwordValid = TextUtils.isValidPassword(passwordField.getText());
        loginButton.setDisabled(!emailValid || !passwordValid);
        emailErrorLabel.setVisible(!emailValid);
        passwordErrorLabel.setVisible(!passwordValid);
    }

    /**
     * The wait dialog is shown first because every outcome rewrites it; then the client is
     * connected and installed in the factory, and a new Session replaces the holder's before the
     * flow fills it.
     */
    final void startLogin() {
        Localizer localizer = new Localizer(context, "LoginDialog");
        Skin skin = context.getSkin();
        dialog = new ActionDialog(localizer.localize("title"), skin);
        dialog.text(new Label(localizer.localize("pleaseWait"), skin, "small"));
        dialog.show(uiStage);
        Version version = context.get("version", Version.class);
        GameClient client = clientFactory.createClient();
        client.connect(version);
        clientFactory.setClient(client);
        Session session = new Session();
        sessionHolder.setSession(session);
        LoginFlow flow = new LoginFlow(session, client);
        flow.sendCredentials(emailField.getText(), passwordField.getText());
        handleLoginState(flow);
    }

    @Override
    protected LayoutStyle logoSize() {
        return LayoutStyle.SMALL;
    }

    /**
     * Checks run in a fixed order: success, exception, login result, players result. When none is
     * set yet, the method re-posts itself to the next frame, so exactly one outcome is handled.
     */
    private void handleLoginState(LoginFlow flow) {
        if (flow.isLoggedIn()) {
            completeLogin();
        } else if (flow.getError() != null) {
            showException(flow.getError());
        } else if (flow.getErrorCode() != null) {
            showLoginError(flow.getErrorCode(), flow.getBanDays());
        } else if (flow.getPlayersError() != null) {
            showPlayersError(flow.getPlayersError());
        } else {
            Gdx.app.postRunnable(() -> handleLoginState(flow));
        }
    }

    @Override
    protected void buildBody(Table body) {
        Localizer localizer = new Localizer(context, "Login");
        Skin skin = context.getSkin();
        loginButton = new ColoredTextButton(localizer.localize("login"), skin, "short");
        loginButton.setName("loginButton");
        // Stays disabled until refreshButtons finds both fields valid.
        loginButton.setDisabled(true);
        ColoredTextButton backButton = new ColoredTextButton(localizer.localize("mainMenu"), skin, "short");
        backButton.setName("backButton");
        HorizontalGroup toolbar = new HorizontalGroup();
        toolbar.padTop(16).space(4);
        toolbar.addActor(loginButton);
        toolbar.addActor(backButton);
        Label emailLabel = new Label(localizer.localize("email"), skin);
        Label passwordLabel = new Label(localizer.localize("password"), skin);
        // A single listener instance is shared by both fields.
        LoginFieldKeyListener fieldKeyListener = new LoginFieldKeyListener(this);
        emailField = new LowerCaseTextField(skin);
        emailField.addListener(fieldKeyListener);
        emailField.setName("emailTextField");
        passwordField = new PasswordTextField(skin);
        passwordField.addListener(fieldKeyListener);
        passwordField.setName("passwordTextField");
        emailErrorLabel = Palette.tintRed(new Label(localizer.localize("emailError"), skin, "small"));
        emailErrorLabel.setVisible(false);
        passwordErrorLabel = Palette.tintRed(new Label(localizer.localize("passwordError"), skin, "small"));
        passwordErrorLabel.setVisible(false);
        saveCredentialsBox = new PaddedCheckBox(localizer.localize("saveCredentials"), skin);
        saveCredentialsBox.setName("saveCredentialsCheckBox");
        body.add(emailLabel).row();
        body.add(emailField).prefWidth(302).row();
        body.add(emailErrorLabel).row();
        body.add(passwordLabel).row();
        body.add(passwordField).prefWidth(302).row();
        body.add(passwordErrorLabel).row();
        body.add(saveCredentialsBox).row();
        body.add(toolbar).row();
        loginButton.addListener(new RefreshLoginAction(this));
        backButton.addListener(new GoToEntranceAction(this));
        Hints.attachHint(passwordField, skin, Hints.createHint(passwordField, skin, new Localizer(context, "Hint")));
        // Focus starts on the email field, and the on-screen keyboard is opened for it.
        uiStage.setKeyboardFocus(emailField);
        emailField.getOnscreenKeyboard().show(true);
    }

    private void showLoginError(LoginResponse.Result result, int banDays) {
        Localizer localizer = new Localizer(context, "LoginDialog");
        Skin skin = context.getSkin();
        // The localization key is derived from the result's enum value name through
        // EnumNames.toCamelCase, so each result needs a matching entry.
        String text = localizer.localize(EnumNames.toCamelCase(result.getValueDescriptor()));
        Label messageLabel = Palette.tintRed(new Label(text, skin, "small"));
        messageLabel.setName("getLoginKeyErrorLabel");
        Table contentArea = dialog.getContentArea();
        contentArea.clearChildren();
        contentArea.add(messageLabel).row();
        // INVALID_LOGIN adds a recover-account button, and BANNED adds a line that formats banDays
        // into the banDays pattern; any other result shows only the message and the close button.
        if (result == LoginResponse.Result.INVALID_LOGIN) {
            ColoredTextButton recoverAccountButton = new ColoredTextButton(localizer.localize("recoverAccount"), skin, "big");
            recoverAccountButton.setName("recoverAccountButton");
            contentArea.add(recoverAccountButton).row();
            recoverAccountButton.addListener(new GoToAccountRecoveryAction(this));
        } else if (result == LoginResponse.Result.BANNED) {
            String label = String.format(localizer.localize("banDays"), banDays);
            Label banLabel = new Label(label, skin, "small");
            banLabel.setName("banLabel");
            contentArea.add(banLabel).row();
        }
        ColoredTextButton closeButton = new ColoredTextButton(localizer.localize("close"), skin, "big");
        contentArea.add(closeButton).row();
        closeButton.addListener(new HideLoginDialogAction(this));
    }

    /**
     * Unlike showLoginError, this passes the close button to dialog.button and adds no listener of
     * its own.
     */
    private void showPlayersError(PlayersResponse.Result result) {
        Localizer localizer = new Localizer(context, "LoginDialog");
        Skin skin = context.getSkin();
        String text = localizer.localize(EnumNames.toCamelCase(result.getValueDescriptor()));
        Label messageLabel = Palette.tintRed(new Label(text, skin, "small"));
        messageLabel.setName("getPlayersErrorLabel");
        Table contentArea = dialog.getContentArea();
        contentArea.clearChildren();
        contentArea.add(messageLabel).row();
        ColoredTextButton closeButton = new ColoredTextButton(localizer.localize("close"), skin, "big");
        dialog.button(closeButton);
    }

private void showException(Exception exception) {
Skin skin = context.getSkin();
// The text comes from ConnectionStatusDialogs.errorMessage for the exception; the localizer below
// is used only for the close label.
String text = ConnectionStatusDialogs.errorMessage(context, exception);
Label messageLabel = Palette.tintRed(new Label(text, skin, "small"));
messageLabel.setName("loginErrorLabel");
Localizer localizer = new Localizer(context, "LoginDialog");
Table contentArea = dialog.getContentArea();
contentArea.clearChildren();
contentArea.add(messageLabel).row();
ColoredTextButton closeButton = new ColoredTextButton(localizer.localize("close"), skin, "big");
dialog.button(closeButton);
}
}
