/*
 * Logs in automatically with the login key kept in preferences. createUi shows a wait dialog,
 * connects a GameClient, stores a new Session holding the key, starts a LoginFlow and polls it on
 * later frames through handleLoginFlow. On success, sendAutoLogin either routes to character
 * creation or character selection, or opens a legacy connection to the selected character's host
 * and sends an encrypted login request before moving to ConnectingScreen. A failure replaces the
 * wait dialog's content with a red message and a cancel button that leads to LoginScreen.
 */
package mmorpg.main.screens;

import app.assets.UiAssets;
import app.game.util.EnumNames;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.Palette;
import app.game.util.ViewportSet;
import app.net.GameClient;
import app.net.GameClientFactory;
import app.net.LegacyGameClient;
import app.net.LegacyGameClientFactory;
import app.session.Session;
import app.session.SessionHolder;
import app.ui.ActionDialog;
import app.ui.ColoredTextButton;
import app.version.Version;

import com.google.protobuf.ByteString;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import game.protocol.GameMessages;
import game.protocol.ModernProtocol;

/**
 * Attempts to login using the key stored in preferences.
 */
public class AutoLoginScreen extends BaseScreen {
    private final GamePrefs prefs;
    private final SessionHolder sessionHolder;
    private final GameClientFactory clientFactory;
    private final LegacyGameClientFactory legacyFactory;
    /**
     * Wait dialog built in createUi; showErrorPanel reuses its content area, so createUi must have
     * run before any error is shown.
     */
    private ActionDialog dialog;

    public AutoLoginScreen(final UiAssets context, final ViewportSet viewports, final GamePrefs prefs,
                           final SessionHolder sessionHolder,
                           final GameClientFactory clientFactory,
                           final LegacyGameClientFactory legacyFactory) {
        super(context, viewports);
        this.prefs = prefs;
        this.sessionHolder = sessionHolder;
        this.clientFactory = clientFactory;
        this.legacyFactory = legacyFactory;
    }

    @Override
    void createUi() {
        final Localizer localizer = new Localizer(this.context, "AutoLogin");

        final Stack background = new Stack();
        background.setFillParent(true);
        background.add(new Image(this.context.get("image/ui/background.jpg", Texture.class)));

        this.uiStage.addActor(background);

        Skin skin = this.context.getSkin();
        this.dialog = new ActionDialog(localizer.localize("title"), skin);
        this.dialog.text(new Label(localizer.localize("pleaseWait"), skin, "small"));
        this.dialog.show(this.uiStage);

        // The client is connected and registered in the factory before the session exists, so
        // later screens can fetch it from the factory.
        final Version version = this.context.get("version", Version.class);
        GameClient client = this.clientFactory.createClient();
        client.connect(version);
        this.clientFactory.setClient(client);

        Session session = new Session();
        // The stored login key becomes the session's player; sendAutoLogin later encrypts its
        // bytes as the login token.
        session.setPlayer(this.prefs.getLoginKey());
        this.sessionHolder.setSession(session);

        LoginFlow loginFlow = new LoginFlow(session, client);
        // The first poll runs synchronously right after the request is sent; if the flow has not
        // settled yet, polling continues on later frames.
        loginFlow.sendSessionRequest();
        handleLoginFlow(loginFlow);
    }

    /**
     * Checks success first, then the general error, then the players error, so only one outcome is
     * handled. When none is set yet, it posts itself to run again on the render thread and repeats
     * until an outcome appears.
     */
    private void handleLoginFlow(LoginFlow loginFlow) {
        if (loginFlow.isLoggedIn()) {
            sendAutoLogin();
        } else if (loginFlow.getError() != null) {
            showError(loginFlow.getError());
        } else if (loginFlow.getPlayersError() != null) {
            showError(loginFlow.getPlayersError());
        } else {
            Gdx.app.postRunnable(() -> handleLoginFlow(loginFlow));
        }
    }

    private void sendAutoLogin() {
        Session session = this.sessionHolder.getSession();
        // With no selected record, an empty record list sends the player to create a character;
        // otherwise the player goes on to pick one.
        ModernProtocol.PlayersResponse.Record character = session.findSelectedRecord();
        if (character == null) {
            Class<? extends BaseScreen> nextScreenClass = session.getRecords().isEmpty()
                    ? NewCharacterScreen.class
                    : CharacterScreen.class;
            setNextScreen(nextScreenClass);
        } else {
            // Builds a legacy client for the selected character's host and port, stores it in the
            // factory and reads it back to connect.
            this.legacyFactory.setClient(this.legacyFactory.createClient(character.getHost(), character.getPort()));
            final Version version = this.context.get("version", Version.class);
            LegacyGameClient client = this.legacyFactory.getClient();
            client.connect(version);

            // The token is the player key bytes encrypted with the legacy client's own crypto. It
            // goes into a LoginRequest with the character name, inside the outer legacy message.
            final byte[] encrypted = client.getCrypto().encrypt(session.getPlayer().toByteArray());
            GameMessages.LegacyClientMessage.Builder outer = GameMessages.LegacyClientMessage.newBuilder();
            GameMessages.LoginRequest.Builder msg = GameMessages.LoginRequest.newBuilder();
            msg.setToken(ByteString.copyFrom(encrypted));
            msg.setCharacterName(character.getName());
            outer.setLogin(msg);
            client.sendMessage(outer.build());

            // The screen moves on right after sending; the reply is not awaited here.
            setNextScreen(ConnectingScreen.class);
        }
    }

    private void showError(Exception error) {
        // The text comes from ConnectionStatusDialogs for the given exception; unlike the other
        // overload, it is not looked up through the localizer.
        final String rawErrorMessage = ConnectionStatusDialogs.errorMessage(this.context, error);
        final Label errorLabel = new Label(rawErrorMessage, this.context.getSkin(), "small");
        Palette.tintRed(errorLabel);
        errorLabel.setName("loginErrorLabel");
        showErrorPanel(errorLabel, new Localizer(this.context, "AutoLogin"));
    }

    private void showError(ModernProtocol.PlayersResponse.Result kind) {
        // A refresh-key result wipes the stored login key before the message is shown.
        if (kind == ModernProtocol.PlayersResponse.Result.REFRESH_LOGIN_KEY) {
            this.prefs.clearLoginKey();
        }
        final Localizer localizer = new Localizer(this.context, "AutoLogin");
        // The localization key is derived from the result's enum value name.
        final String errorMessage = localizer.localize(EnumNames.toCamelCase(kind.getValueDescriptor()));
        final Label errorLabel = new Label(errorMessage, this.context.getSkin(), "small");
        Palette.tintRed(errorLabel);
        errorLabel.setName("loginErrorLabel");
        showErrorPanel(errorLabel, localizer);
    }

    /**
     * Clears the wait dialog's content and puts the error label above a cancel button that
     * navigates to LoginScreen. The actor names let both be found by name.
     */
    private void showErrorPanel(Label errorLabel, Localizer localizer) {
        Skin skin = this.context.getSkin();
        Actor cancelButton = new ColoredTextButton(localizer.localize("cancel"), skin, "big");
        cancelButton.setName("cancelButton");
        cancelButton.addListener(new NavigateToLoginListener(this));

        Table contentArea = this.dialog.getContentArea();
        contentArea.clearChildren();
        contentArea.add(errorLabel).row();
        contentArea.add(cancelButton).row();
    }
}
