/*
 * Builds an account-creation form with email, password and repeat-password fields, and enables the
 * create button only while all three validate. The create button opens an email confirmation
 * dialog, and confirming it opens a please-wait dialog and creates a fresh connection. Over that
 * connection the screen sends the encrypted email and the encrypted password hash, then polls for
 * the reply by reposting itself each frame. On success it decrypts the returned key into a new
 * Session, stores the key in the SessionHolder and the prefs, and moves to NewCharacterScreen. On
 * failure it replaces the please-wait content with an error and a close button.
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
import app.net.crypto.SessionCrypto;
import app.session.Session;
import app.session.SessionHolder;
import app.ui.ActionDialog;
import app.ui.ColoredTextButton;
import app.ui.Hints;
import app.ui.LowerCaseTextField;
import app.ui.PasswordTextField;
import app.ui.TouchTextField;
import app.version.Version;
import game.protocol.ModernProtocol;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class NewAccountScreen extends LogoScreen {
	/**
	 * Persists the login key once an account has been created.
	 */
	private final GamePrefs prefs;
	/**
	 * Creates and holds the current connection; every confirmed attempt installs a new client
	 * here.
	 */
	private final GameClientFactory clientFactory;
	private final SessionHolder sessionHolder;
	private LowerCaseTextField emailField;
	private Label emailErrorLabel;
	private TouchTextField passwordField;
	private Label passwordErrorLabel;
	private TouchTextField repeatPasswordField;
	private ColoredTextButton createAccountButton;
	/**
	 * Please-wait dialog from showNewAccountDialog; the error and response paths rewrite its
	 * content, so it must exist before checkResponse runs.
	 */
	private ActionDialog dialog;

	public NewAccountScreen(final UiAssets context, final ViewportSet viewportSet,
			final GamePrefs prefs,
			final GameClientFactory clientFactory,
			final SessionHolder sessionHolder) {
		super(context, viewportSet);
		this.prefs = prefs;
		this.clientFactory = clientFactory;
		this.sessionHolder = sessionHolder;
	}

	@Override
	protected void buildBody(final Table body) {
		final Localizer bundle = new Localizer(context, "NewAccount");

		final Skin skin = context.getSkin();
		createAccountButton = new ColoredTextButton(bundle.localize("createAccount"), skin, "short");
		createAccountButton.setName("createAccountButton");
		// Starts disabled; only validateInputs enables it.
		createAccountButton.setDisabled(true);
		final ColoredTextButton backButton = new ColoredTextButton(bundle.localize("mainMenu"), skin, "short");

		final HorizontalGroup buttonGroup = new HorizontalGroup();
		buttonGroup.space(4);
		buttonGroup.addActor(createAccountButton);
		buttonGroup.addActor(backButton);

		final Label emailLabel = new Label(bundle.localize("email"), skin);
		final Label passwordLabel = new Label(bundle.localize("password"), skin);
		final Label repeatPasswordLabel = new Label(bundle.localize("repeatPassword"), skin);

		// One listener instance is shared by all three fields, so typing in any of them
		// revalidates the whole form.
		final NewAccountFieldListener listener = new NewAccountFieldListener(this, bundle);

		emailField = new LowerCaseTextField(skin);
		emailField.addListener(listener);
		emailField.setName("emailTextField");
		passwordField = new PasswordTextField(skin);
		passwordField.addListener(listener);
		passwordField.setName("passwordTextField");
		repeatPasswordField = new PasswordTextField(skin);
		repeatPasswordField.addListener(listener);
		repeatPasswordField.setName("repeatPasswordTextField");

		emailErrorLabel = Palette.tintRed(new Label(bundle.localize("emailError"), skin, "small"));
		emailErrorLabel.setName("emailErrorLabel");
		emailErrorLabel.setVisible(false);

		// The text starts empty; validateInputs picks the message before it shows the label.
		passwordErrorLabel = Palette.tintRed(new Label("", skin, "small"));
		passwordErrorLabel.setName("passwordErrorLabel");
		passwordErrorLabel.setVisible(false);

		body.add(emailLabel).row();
		body.add(emailField).prefWidth(302).row();
		body.add(emailErrorLabel).row();
		body.add(passwordLabel).row();
		body.add(passwordField).prefWidth(302).row();
		body.add(repeatPasswordLabel).row();
		body.add(repeatPasswordField).prefWidth(302).row();
		body.add(passwordErrorLabel).row();
		body.add(buttonGroup).row();

		createAccountButton.addListener(new ConfirmEmailClickListener(this));
		backButton.addListener(new NavigateToEntranceListener(this));

		// Attaches a localized hint to the password field.
		Hints.attachHint(passwordField, skin, Hints.createHint(passwordField, skin, new Localizer(context, "Hint")));

		// Focus starts on the email field and the on-screen keyboard is shown right away.
		uiStage.setKeyboardFocus(emailField);
		emailField.getOnscreenKeyboard().show(true);
	}

	/**
	 * Shows the error labels for invalid input and enables the create account
	 * button only when email and passwords are valid.
	 */
	void validateInputs(final Localizer bundle) {
		// Each check reads the current text of all fields, so the result never depends on which
		// field was typed in.
		final boolean emailValid = TextUtils.isValidEmail(emailField.getText());
		emailErrorLabel.setVisible(!emailValid);

		final boolean passwordValid = TextUtils.isValidPassword(passwordField.getText());
		final boolean passwordsMatch = repeatPasswordField.getText().equals(passwordField.getText());

		// An invalid password takes precedence over a mismatch, so if both fail only passwordError
		// is shown. When both pass, the label keeps its last text but is hidden.
		if (!passwordValid) {
			passwordErrorLabel.setText(bundle.localize("passwordError"));
		} else if (!passwordsMatch) {
			passwordErrorLabel.setText(bundle.localize("repeatPasswordError"));
		}

		passwordErrorLabel.setVisible(!passwordValid || !passwordsMatch);

		// The button is enabled only when all three conditions hold; for example, a valid email
		// and password with a different repeat keeps it disabled.
		createAccountButton.setDisabled(!emailValid || !passwordValid || !passwordsMatch);
	}

	final void showConfirmEmailDialog() {
		final Localizer bundle = new Localizer(context, "ConfirmEmailDialog");

		final Skin skin = context.getSkin();
		final ColoredTextButton confirmButton = new ColoredTextButton(bundle.localize("confirm"), skin, "short");
		confirmButton.setName("confirmButton");

		// The typed email is shown so the user can check it before anything is sent.
		final String emailText = String.format(bundle.localize("pleaseConfirm"), emailField.getText());
		final Label emailLabel = new Label(emailText, skin, "small");
		emailLabel.setWrap(true);
		emailLabel.setAlignment(Align.center);

		final ActionDialog confirmEmailDialog = new ActionDialog(bundle.localize("title"), skin);
		final com.badlogic.gdx.scenes.scene2d.ui.Table contentArea = confirmEmailDialog.getContentTable();

		contentArea.add(emailLabel).prefWidth(302);

		confirmEmailDialog.button(confirmButton);
		confirmEmailDialog.button(new ColoredTextButton(bundle.localize("back"), skin, "short"));

		// The confirm button's listener is created with immediate set to true.
		confirmButton.addListener(new NewAccountClickListener(this, true));

		confirmEmailDialog.show(uiStage);
	}

	final void showNewAccountDialog() {
		final Localizer bundle = new Localizer(context, "NewAccountDialog");

		final Skin skin = context.getSkin();
		dialog = new ActionDialog(bundle.localize("title"), skin);

		final Label pleaseWaitLabel = new Label(bundle.localize("pleaseWait"), skin, "small");

		dialog.text(pleaseWaitLabel);
		dialog.show(uiStage);

		// A new client replaces the previous one before every request, so a retry after an error
		// starts on a fresh connection.
		clientFactory.setClient(clientFactory.createClient());
		sendCreateAccountRequest();
	}

	private void sendCreateAccountRequest() {
		final GameClient client = clientFactory.getClient();
		final SessionCrypto crypto = client.getCrypto();

		// String.getBytes() encodes with the platform's default charset.
		final byte[] email = emailField.getText().getBytes();
		final byte[] encryptedEmail = crypto.encrypt(email);
		
		// The password is hashed first, and the bytes of the hash's string form are encrypted, so
		// only the encrypted hash goes into the request.
		final byte[] hash = crypto.hash(passwordField.getText().getBytes()).getBytes();
		final byte[] encryptedPassword = crypto.encrypt(hash);

		// Encryption uses the client's crypto before connect is called; connect receives the
		// Version asset loaded through the UI assets.
		client.connect(context.get("version", Version.class));
		
		// request
		final ModernProtocol.CreateAccountRequest.Builder requestBuilder = ModernProtocol.CreateAccountRequest.newBuilder();
		requestBuilder.setEmail(ByteString.copyFrom(encryptedEmail));
		requestBuilder.setPassword(ByteString.copyFrom(encryptedPassword));
		final ModernProtocol.CreateAccountRequest request = requestBuilder.build();
		
		// wrap
		final ModernProtocol.ClientMessage.Builder wrapper = ModernProtocol.ClientMessage.newBuilder();
		wrapper.setCreateAccount(request);
		
		client.sendMessage(wrapper.build());

		// The first check runs right after sending; if no reply has arrived yet, checkResponse
		// reschedules itself.
		checkResponse();
	}

	// Polls again on the next frame until the response has arrived.
	private void checkResponse() {
		// Errors are checked before messages, so a connection failure ends polling and shows the
		// error instead of waiting.
		final Exception error = clientFactory.getClient().getError();

		if (error != null) {
			showError(error);
			return;
		}

		final ModernProtocol.ServerMessage response = clientFactory.getClient().pollMessage();

		if (response == null) {
			// postRunnable runs the check again on the application thread before a later frame;
			// polling repeats until a message or an error appears, and this method sets no time
			// limit.
			Gdx.app.postRunnable(() -> checkResponse());
			return;
		}

		if (response.getType() == ModernProtocol.ServerMessage.Type.CREATE_ACCOUNT) {
			handleCreateAccountResponse(response.getCreateAccount());
		}
	}

	@Override
	protected LayoutStyle logoSize() {
		// This screen uses the small logo layout.
		return LayoutStyle.SMALL;
	}

	private void handleCreateAccountResponse(final ModernProtocol.CreateAccountResponse response) {
		if (response.getStatus() == ModernProtocol.CreateAccountResponse.Status.SUCCESSFUL) {
			onAccountCreated(response);
		} else {
			// Only EMAIL_IN_USE gets its own message; every other non-success status shows
			// otherError.
			final boolean emailUsed = response.getStatus() == ModernProtocol.CreateAccountResponse.Status.EMAIL_IN_USE;

			final Localizer bundle = new Localizer(context, "NewAccountDialog");

			final Skin skin = context.getSkin();
			final String label = bundle.localize(emailUsed ? "emailUsedError" : "otherError");
			final Label errorLabel = Palette.tintRed(new Label(label, skin, "small"));
			errorLabel.setName("createAccountErrorLabel");

			final com.badlogic.gdx.scenes.scene2d.ui.Table contentArea = dialog.getContentArea();
			contentArea.clearChildren();
			contentArea.add(errorLabel).row();

			final ColoredTextButton okButton = new ColoredTextButton(bundle.localize("close"), skin, "big");
			// The close button is added to the dialog's button row, below the cleared content.
			dialog.button(okButton);
		}
	}

	private void showError(final Exception error) {
		final Localizer bundle = new Localizer(context, "NewAccountDialog");

		final Skin skin = context.getSkin();
		// The message text comes from ConnectionStatusDialogs, so it matches the wording used
		// elsewhere for connection errors.
		final String label = ConnectionStatusDialogs.errorMessage(context, error);
		final Label errorLabel = Palette.tintRed(new Label(label, skin, "small"));
		errorLabel.setName("createAccountErrorLabel");

		final com.badlogic.gdx.scenes.scene2d.ui.Table contentArea = dialog.getContentArea();
		contentArea.clearChildren();
		contentArea.add(errorLabel).row();

		final ColoredTextButton okButton = new ColoredTextButton(bundle.localize("close"), skin, "big");
		dialog.button(okButton);
	}

	private void onAccountCreated(final ModernProtocol.CreateAccountResponse response) {
		final SessionCrypto crypto = clientFactory.getClient().getCrypto();
		final ByteString data;

		try {
			// The key is decrypted with the same client's crypto; any exception, such as a failed
			// decryption, goes to showError and no session is created.
			final byte[] encodedKey = crypto.decrypt(response.getKey().toByteArray());
			data = ByteString.copyFrom(encodedKey);
		} catch (final Exception e) {
			showError(e);
			return;
		}
		
		// player
		final Session session = new Session();
		session.setPlayer(data);

		// account model
		sessionHolder.setSession(session);

		// Saving the login key in prefs keeps it available after this screen is closed.
		prefs.setLoginKey(sessionHolder.getSession().getPlayer());

		setNextScreen(NewCharacterScreen.class);
	}

}
