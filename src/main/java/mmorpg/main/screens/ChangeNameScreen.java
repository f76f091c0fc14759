/*
 * Shows a name-change form for the session's selected player record, checks the typed name and
 * coin balance before enabling the change button, and sends an encrypted change-name request.
 * createUi builds the form; updateControls and submitName are package-visible entry points for the
 * listeners it attaches. submitName sends the request, registers a response handler with the
 * PacketDispatcher and opens a please-wait dialog stored in dialog. handleResponse and
 * showSuccessDialog then rewrite that dialog's content, so they depend on submitName having run
 * first. renderFrame polls the dispatcher on every frame and shows any connection error it
 * returns.
 */
package mmorpg.main.screens;

import com.google.protobuf.ByteString;

import app.assets.UiAssets;
import app.game.util.EnumNames;
import app.game.util.Localizer;
import app.game.util.Palette;
import app.game.util.TextUtils;
import app.game.util.ViewportSet;
import app.net.GameClient;
import app.session.Session;
import app.ui.ActionDialog;
import app.ui.ColoredTextButton;
import app.ui.Divider;
import app.ui.TouchTextField;
import game.protocol.ClientContext;
import game.protocol.ModernProtocol;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * Shows the dialog to change the name of the current player to a new one.
 */
public class ChangeNameScreen extends BaseScreen {
    /**
     * Session holding the player records, the selected index and the coin stats; this screen reads
     * them and also updates the records and coins in place.
     */
    private final Session dialogs;
    private final GameClient client;
    /**
     * Holds the handler registered by submitName; renderFrame polls it on every frame for a
     * connection error.
     */
    private final PacketDispatcher sender;
    /**
     * Please-wait dialog created by showPleaseWait; the response paths clear and refill its
     * content area, so it is null until the first submit.
     */
    ActionDialog dialog;
    private ColoredTextButton changeNameButton;
    private TouchTextField nameField;
    private Label nameErrorLabel;

    public ChangeNameScreen(final UiAssets context, 
                            final ViewportSet viewportSet,
                            final GameClient connection,
                            final Session accountModel) {
        super(context, viewportSet);
        this.dialogs = accountModel;
        this.client = connection;
        // The dispatcher wraps the same connection that submitName sends on.
        this.sender = new PacketDispatcher(connection);
    }

    @Override
    void createUi() {
        final Stack background = new Stack();
        background.setFillParent(true);

        background.add(new Image(context.get("image/ui/background.jpg", Texture.class)));
        uiStage.addActor(background);

        final Localizer bundle = new Localizer(context, "ChangeName");

        final Skin skin = context.getSkin();
        final ActionDialog dialogWindow = new ActionDialog(bundle.localize("title"), skin, "noStageBackground");

        // Both the player label here and the old-name check in updateControls use the record at
        // the session's selected index.
        final ModernProtocol.PlayersResponse.Record playerInfo = getCurrentPlayer();
        final String playerName = String.format(bundle.localize("player"), playerInfo.getName());
        final Label playerLabel = Palette.tintYellow(new Label(playerName, skin, "small"));
        playerLabel.setName("playerLabel");
        playerLabel.setWrap(true);
        playerLabel.setAlignment(Align.center);

        nameField = new TouchTextField("", skin);
        nameField.setName("nameTextField");

        nameErrorLabel = Palette.tintRed(new Label(bundle.localize("nameError"), skin, "small"));
        nameErrorLabel.setName("nameErrorLabel");
        nameErrorLabel.setWrap(true);
        nameErrorLabel.setAlignment(Align.center);
        // Starts hidden even though the field starts empty; updateControls decides its visibility
        // after that.
        nameErrorLabel.setVisible(false);

        changeNameButton = new ColoredTextButton(bundle.localize("changeName"), skin, "big");
        changeNameButton.setName("changeNameButton");
        // Stays disabled until updateControls finds a valid, changed name and at least 50 coins.
        changeNameButton.setDisabled(true);

        final ColoredTextButton backButton = new ColoredTextButton(bundle.localize("back"), skin, "big");
        backButton.setName("backButton");

        final Table contentTable = dialogWindow.getContentArea();

        contentTable.add(playerLabel).prefWidth(302).row();
        contentTable.add(buildPriceRow(bundle)).row();
        contentTable.add(Divider.horizontalDivider(skin.getRegion("rule"))).pad(10).expandX().fillX().row();

        contentTable.add(new Label(bundle.localize("name"), skin)).row();
        contentTable.add(nameField).prefWidth(302).row();
        contentTable.add(nameErrorLabel).prefWidth(280).row();
        contentTable.add(changeNameButton).padTop(4).row();
        contentTable.add(backButton).padTop(4).row();

        nameField.addListener(new OwnerKeyListener(this));
        changeNameButton.addListener(new ChangeNameClickListener(this));
        backButton.addListener(new ShowShopClickListener(this));

        // The form dialog is only a local variable and is never stored in dialog; responses are
        // written into the separate please-wait dialog.
        dialogWindow.show(uiStage);
    }

    @Override
    public void renderFrame() {
        super.renderFrame();

        // A null result means no error this frame; a non-null exception replaces the screen's
        // state with the error status dialog.
        final Exception error = sender.poll();

        if (error != null) {
            ConnectionStatusDialogs.showErrorStatus(this, context, error);
        }
    }

    // Coin icon next to the player's current coin balance.
    private Actor buildPriceRow(final Localizer bundle) {
        final Skin skin = context.getSkin();
        final Image coinIcon = new Image(skin.getRegion("icon_kakele_coins"));
        final long coins = dialogs.getStats().getCoins();
        // The localized "price" pattern is filled with the player's current coin balance from the
        // session stats.
        final Label costLabel = new Label(String.format(bundle.localize("price"), coins), skin, "small");
        costLabel.setName("coinsLabel");
        final HorizontalGroup priceRow = new HorizontalGroup();
        priceRow.space(4);
        priceRow.addActor(coinIcon);
        priceRow.addActor(costLabel);
        return priceRow;
    }

    /**
     * OUT_OF_SYNC and SUCCESSFUL are handled separately; for any other status, the status's enum
     * value descriptor is converted by EnumNames.toCamelCase into the key for the error text in
     * the ChangeNameDialog bundle.
     */
    void handleResponse(final ClientContext.ChangeNameResponse message) {
        if (message.getStatus() == ClientContext.ChangeNameResponse.Status.OUT_OF_SYNC) {
            ConnectionStatusDialogs.showOutOfSync(this, context);
        } else if (message.getStatus() == ClientContext.ChangeNameResponse.Status.SUCCESSFUL) {
            showSuccessDialog();
        } else {
            final Localizer bundle = new Localizer(context, "ChangeNameDialog");

            final Skin skin = context.getSkin();
            final String statusKey = EnumNames.toCamelCase(message.getStatus().getValueDescriptor());
            final Label errorLabel = Palette.tintRed(new Label(bundle.localize(statusKey), skin, "small"));
            errorLabel.setName("errorLabel");

            final ColoredTextButton closeButton = new ColoredTextButton(bundle.localize("close"), skin, "big");
            closeButton.setName("closeButton");

            final Table contentTable = dialog.getContentArea();
            // Clearing removes the please-wait text so that only the error and the close button
            // remain.
            contentTable.clearChildren();
            contentTable.add(errorLabel).row();
            contentTable.add(closeButton).row();

            closeButton.addListener(new HidePopupClickListener(this));
        }
    }

    /**
     * The stored login key is encrypted with the connection's crypto before it goes into the
     * request. The new name comes from the field and the old name from the local record.
     */
    final void submitName() {
        final byte[] loginKey = dialogs.getPlayer().toByteArray();
        final byte[] encryptedKey = client.getCrypto().encrypt(loginKey);

        final ModernProtocol.ClientMessage.Builder wrapper = ModernProtocol.ClientMessage.newBuilder();
        final ClientContext.ChangeNameRequest.Builder changeName = ClientContext.ChangeNameRequest.newBuilder();
        changeName.setLoginKey(ByteString.copyFrom(encryptedKey));
        changeName.setNewName(nameField.getText());
        // The old name comes from the local record, which updateLocalRecord rewrites only after a
        // successful response.
        changeName.setOldName(getCurrentPlayer().getName());
        wrapper.setChangeName(changeName);
        client.sendMessage(wrapper.build());

        // The handler is registered for the CHANGE_NAME server message type; showPleaseWait must
        // follow so that dialog exists before handleResponse touches it.
        sender.register(new ChangeNameResponseHandler(this, ModernProtocol.ServerMessage.Type.CHANGE_NAME));
        showPleaseWait();
    }

    private void showSuccessDialog() {
        // The record and coins are updated before the success text is built, so later screens see
        // the new name and the reduced balance.
        updateLocalRecord();

        final Localizer bundle = new Localizer(context, "ChangeNameDialog");

        final Skin skin = context.getSkin();
        final Label label = new Label(bundle.localize("changed"), skin, "small");

        final ColoredTextButton okButton = new ColoredTextButton(bundle.localize("close"), skin, "big");
        okButton.setName("closeButton");

        final Table contentTable = dialog.getContentArea();
        contentTable.clearChildren();
        contentTable.add(label).row();
        contentTable.add(okButton).row();

        okButton.addListener(new ShowCharacterClickListener(this));
    }

    private ModernProtocol.PlayersResponse.Record getCurrentPlayer() {
        // submitName, updateLocalRecord and updateControls all use this index, so it must not
        // change while a request is pending.
        return dialogs.getRecords().get(dialogs.getSelectedIndex());
    }

    private void showPleaseWait() {
        final Localizer bundle = new Localizer(context, "ChangeNameDialog");

        final Skin skin = context.getSkin();
        // Each submit creates a new dialog and overwrites the previous reference.
        dialog = new ActionDialog(bundle.localize("title"), skin);
        dialog.setName("changeNameDialog");

        dialog.text(new Label(bundle.localize("pleaseWait"), skin, "small"));

        dialog.show(uiStage);
    }

    // Charges the name change and stores the new name in the local player record.
    private void updateLocalRecord() {
        // The 50 coins deducted here match the threshold in updateControls. The new name is read
        // from the field again at response time, not from the request that was sent.
        dialogs.getStats().consume(50L);
        final ModernProtocol.PlayersResponse.Record.Builder playerInfo = getCurrentPlayer().toBuilder();
        playerInfo.setName(nameField.getText());
        final ModernProtocol.PlayersResponse.Record updatedPlayerInfo = playerInfo.build();
        // Protobuf records are immutable, so a rebuilt copy replaces the entry at the selected
        // index.
        dialogs.getRecords().set(dialogs.getSelectedIndex(), updatedPlayerInfo);
    }

    final void updateControls() {
        // The name must pass TextUtils.isValidName and differ from the current name by exact,
        // case-sensitive equality; for example, typing the current name unchanged marks it invalid
        // and shows the error label.
        final boolean nameValid = TextUtils.isValidName(nameField.getText()) && !nameField.getText().equals(getCurrentPlayer().getName());
        
        nameErrorLabel.setVisible(!nameValid);

        // With 49 coins the button stays disabled even for a valid name, and no error label
        // explains why.
        final boolean hasCoins = dialogs.getStats().getCoins() >= 50;
        changeNameButton.setDisabled(!nameValid || !hasCoins);
    }
}
