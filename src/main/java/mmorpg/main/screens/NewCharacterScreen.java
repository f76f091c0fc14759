/*
 * Lets a logged-in player create a character. buildBody lays out a name field, a vocation box
 * listing each Title.Type except UNKNOWN, and create and back buttons; updateButtonState enables
 * create only while TextUtils.isValidName accepts the name. showLoadingDialog opens a wait dialog
 * and sends a CreatePlayer request, registering a CREATE_PLAYER handler on the PacketDispatcher
 * that renderFrame polls for errors. showCreateResult then takes one of three paths: it adds the
 * character locally and moves on, reports a desync, or writes the error into the wait dialog.
 */
package mmorpg.main.screens;

import com.google.protobuf.ByteString;

import app.assets.UiAssets;
import app.game.util.EnumKeys;
import app.game.util.EnumNames;
import app.game.util.Localizer;
import app.game.util.Palette;
import app.game.util.TextUtils;
import app.game.util.ViewportSet;
import app.net.GameClient;
import game.types.player.Roles;
import game.types.player.Titles.Title;
import app.session.Session;
import app.ui.ActionDialog;
import app.ui.ColoredTextButton;
import app.ui.TouchTextField;
import game.protocol.ModernProtocol.PlayersResponse;
import game.protocol.ModernProtocol.CreateCharacterResult;
import game.protocol.ModernProtocol.CreateCharacterResult.Status;
import game.protocol.ModernProtocol.CreatePlayer;
import game.protocol.ModernProtocol.ServerMessage.Type;
import game.protocol.ModernProtocol.ClientMessage;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/**
 * Tela que exibe um botão para criar um personagem. Quando esse botão é clicado
 * uma mensagem é enviada ao servidor, e enquanto aguarda resposta um diálogo é
 * exibido.
 */
public class NewCharacterScreen extends LogoScreen {
    private ColoredTextButton createButton;
    private TouchTextField nameField;
    private Label nameErrorLabel;
    private SelectBox<String> vocationBox;
    /**
     * Set by showLoadingDialog. showCreateResult writes failure messages into it, so it must exist
     * before a result arrives.
     */
    private ActionDialog dialog;
    private final GameClient session;
    private final Session account;
    /**
     * Built once on the session's client; every create request registers a handler on it.
     */
    private final PacketDispatcher pendingRequest;

    public NewCharacterScreen(UiAssets assets, ViewportSet viewport, GameClient session, Session account) {
        super(assets, viewport);
        this.session = session;
        this.account = account;
        this.pendingRequest = new PacketDispatcher(session);
    }

    /**
     * The dialog is shown before the request is sent, so it is already in place when
     * showCreateResult reports an error.
     */
    final void showLoadingDialog() {
        final Localizer strings = new Localizer(context, "NewCharacterDialog");
        final Skin skin = context.getSkin();
        dialog = new ActionDialog(strings.localize("title"), skin);
        dialog.getTitleLabel().setAlignment(Align.center);
        dialog.text(new Label(strings.localize("pleaseWait"), skin, "small"));
        dialog.show(uiStage);
        sendCreateRequest();
    }

    private void sendCreateRequest() {
        // The email slot carries the account's serialized player encrypted with the session
        // crypto. The name and vocation are sent unencrypted.
        final byte[] email = session.getCrypto().encrypt(account.getPlayer().toByteArray());
        final CreatePlayer.Builder message = CreatePlayer.newBuilder();
        message.setEmail(ByteString.copyFrom(email));
        message.setName(nameField.getText());
        message.setVocation(getSelectedVocation());
        final CreatePlayer payload = message.build();

        final ClientMessage.Builder request = ClientMessage.newBuilder();
        request.setCreatePlayer(payload);
        session.sendMessage(request.build());
        this.pendingRequest.register(new CreateCharacterResultHandler(this, Type.CREATE_PLAYER));
    }

    /**
     * The box lists Title.Type values with UNKNOWN skipped, so box index i maps to values()[i +
     * 1]; index 0 gives the constant right after UNKNOWN. This mapping holds only while UNKNOWN is
     * the first constant.
     */
    private Title.Type getSelectedVocation() {
        int index = vocationBox.getSelectedIndex();
        return Title.Type.values()[index + 1]; // pula o valor UNKNOWN
    }

    /**
     * Builds the new character from the form values alone, with the PLAYER role; no data from the
     * reply is used. The record is appended to the account records and its index selected: with
     * three earlier records, the new one gets index 3.
     */
    private void createCharacter() {
        final PlayersResponse.Record.Builder record = PlayersResponse.Record.newBuilder();
        record.setName(nameField.getText());
        record.setRole(Roles.Role.Type.PLAYER);
        record.setVocation(getSelectedVocation());
        final PlayersResponse.Record character = record.build();
        account.getRecords().add(character);
        // pré-seleciona personagem
        account.setSelectedIndex(account.getRecords().size() - 1);
        setNextScreen(ServersScreen.class);
    }

    /**
     * The error label and the disabled state always flip together, driven only by
     * TextUtils.isValidName on the current text.
     */
    final void updateButtonState() {
        final boolean valid = TextUtils.isValidName(nameField.getText());
        nameErrorLabel.setVisible(!valid);
        createButton.setDisabled(!valid);
    }

    @Override
    public void renderFrame() {
        super.renderFrame();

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
        final Localizer strings = new Localizer(context, "NewCharacter");
        final Skin skin = context.getSkin();
        createButton = new ColoredTextButton(strings.localize("createCharacter"), skin, "big");
        createButton.setName("createCharacterButton");
        createButton.setDisabled(true);

        // With no records, the back button reads logout and ScreenSwitchListener leads to
        // LoginScreen. Otherwise it reads account and leads to CharacterScreen.
        final boolean noCharacters = this.account.getRecords().isEmpty();
        final ColoredTextButton backButton = new ColoredTextButton(strings.localize(noCharacters ? "logout" : "account"), skin, "big");
        backButton.setName("backButton");

        final VerticalGroup buttonGroup = new VerticalGroup();
        buttonGroup.padTop(8f).space(8f);
        buttonGroup.addActor(createButton);
        buttonGroup.addActor(backButton);

        final Label nameLabel = new Label(strings.localize("name"), skin);
        final Label vocationLabel = new Label(strings.localize("vocation"), skin);
        nameField = new TouchTextField("", skin);
        nameField.addListener(new ValidateOnKeyTypedListener(this));
        nameField.setName("nameTextField");
        vocationBox = new SelectBox<String>(skin);
        vocationBox.setName("vocationSelectBox");
        final EnumKeys keys = new EnumKeys(context);
        final Array<String> vocations = new Array<String>();

        // UNKNOWN is left out so it can't be chosen, and getSelectedVocation relies on this order
        // to map box indexes back to values.
        for (Title.Type value : Title.Type.values()) {
            if (value.equals(Title.Type.UNKNOWN)) {
                continue;
            }

            vocations.add(keys.enumName(value));
        }

        vocationBox.setItems(vocations);
        // Index 0 makes the first listed vocation the default choice.
        vocationBox.setSelectedIndex(0);
        nameErrorLabel = new Label(strings.localize("nameError"), skin, "small");
        Palette.tintRed(nameErrorLabel);
        nameErrorLabel.setName("nameErrorLabel");
        nameErrorLabel.setVisible(false);
        nameErrorLabel.setWrap(true);
        nameErrorLabel.setAlignment(Align.center);

        body.add(nameLabel).row();
        body.add(nameField).prefWidth(302f).row();
        body.add(nameErrorLabel).prefWidth(302f).center().row();
        body.add(vocationLabel).row();
        body.add(vocationBox).prefWidth(280f).row();
        body.add(buttonGroup).row();

        createButton.addListener(new CreateCharacterListener(this));
        backButton.addListener(new ScreenSwitchListener(this, noCharacters));
        // Keyboard focus and the on-screen keyboard go to the name field, so typing can start at
        // once.
        uiStage.setKeyboardFocus(nameField);
        nameField.getOnscreenKeyboard().show(true);
    }

    /**
     * SUCCESSFUL and OUT_OF_SYNC each return early; no other status leaves this screen.
     */
    void showCreateResult(CreateCharacterResult result) {
        if (result.getStatus() == Status.SUCCESSFUL) {
            createCharacter();
            return;
        }

        if (result.getStatus() == Status.OUT_OF_SYNC) {
            ConnectionStatusDialogs.showOutOfSync(this, context);
            return;
        }

        // mostra a mensagem de erro para o usuario
        final Localizer strings = new Localizer(context, "NewCharacterDialog");
        final Skin skin = context.getSkin();
        // Any other status becomes its localization key by camel-casing the enum value's
        // descriptor through EnumNames.toCamelCase.
        final String key = EnumNames.toCamelCase(result.getStatus().getValueDescriptor());
        final Label errorLabel = new Label(strings.localize(key), skin, "small");
        Palette.tintRed(errorLabel);
        errorLabel.setName("createCharacterErrorLabel");
        final Table contentArea = dialog.getContentArea();
        contentArea.clearChildren();
        contentArea.add(errorLabel).row();
        final ColoredTextButton closeButton = new ColoredTextButton(strings.localize("close"), skin, "big");
        dialog.button(closeButton);
    }
}
