/*
 * Character-select screen that lists the account's characters, most recently seen first, with
 * online and offline icons. It also shows coins and premium status, and wires its buttons to other
 * screens, the shop and character creation. createUi builds the table, then restores the last
 * selection from prefs, then may show a pending-payment or patch-mismatch dialog. The list's
 * display order differs from the session's record order, so selectedIndex translates a selection
 * before it is stored in the session. Entering a character either goes to server selection or logs
 * in directly over a legacy client, and every frame polls a PacketDispatcher for connection
 * errors.
 */
package mmorpg.main.screens;

import com.google.protobuf.ByteString;

import app.assets.UiAssets;
import app.game.util.Clock;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.Palette;
import app.game.util.DateFormats;
import app.game.util.ViewportSet;
import app.net.GameClient;
import app.net.LegacyGameClient;
import app.net.LegacyGameClientFactory;
import app.session.Session;
import app.session.StatPool;
import app.ui.ActionDialog;
import app.ui.ColoredTextButton;
import app.ui.Divider;
import app.ui.PopupOnLongPress;
import app.ui.SkinnedStringWidget;
import app.ui.VerticalScrollPane;
import app.version.Version;
import game.protocol.GameMessages;
import game.protocol.ModernProtocol;
import mmorpg.main.screens.player.CharacterDetailsTable;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CharacterScreen extends BaseScreen {
    /**
     * Set by buildCharacterTable; its row order matches sortedCharacters, which selectedCharacter
     * and restoreSelection rely on.
     */
    SkinnedStringWidget characterList;
    /**
     * Also set by buildCharacterTable; restoreSelection scrolls it, so the table must be built
     * before the selection is restored.
     */
    private VerticalScrollPane characterScroll;
    private final GameClient client;
    final Session player;
    private final LegacyGameClientFactory legacyFactory;
    final GamePrefs prefs;
    private final PacketDispatcher poller;
    /**
     * Supplies the current time and time zone for the premium checks; the package-private
     * constructor lets another Clock be passed in.
     */
    private final Clock premiumClock;

    public CharacterScreen(UiAssets uiAssets, ViewportSet viewports, GameClient client, Session player,
            LegacyGameClientFactory conn, GamePrefs prefs) {
        // Delegates with a new Clock, so premium status is judged against that clock's current
        // time.
        this(uiAssets, viewports, client, player, conn, prefs, new Clock());
    }

    /**
     * Shown by createUi when prefs report a pending payment; the payments button leads on through
     * ShowCoinsPaymentsListener and the close button hides the dialog.
     */
    private void showPendingPaymentDialog() {
        Skin skin = context.getSkin();
        Localizer loc = new Localizer(context, "PendingPayment");

        ActionDialog dialog = new ActionDialog(loc.localize("title"), skin);
        dialog.setName("pendingPaymentDialog");
        Table contents = dialog.getContentArea();
        Label infoLabel = new Label(loc.localize("pending"), skin, "small");
        infoLabel.setWrap(true);
        infoLabel.setAlignment(Align.center);
        ColoredTextButton paymentsButton = new ColoredTextButton(loc.localize("payments"), skin, "big");
        paymentsButton.setName("paymentsButton");
        ColoredTextButton closeButton = new ColoredTextButton(loc.localize("close"), skin, "big");
        closeButton.setName("closeButton");

        contents.add(infoLabel).prefWidth(302f).row();
        contents.add(paymentsButton).row();
        contents.add(closeButton);

        paymentsButton.addListener(new ShowCoinsPaymentsListener(this));
        closeButton.addListener(new HideCharacterDialogAction(this, dialog));
        dialog.show(uiStage);
    }

    private Table buildCharacterTable() {
        Localizer loc = new Localizer(context, "Characters");
        Skin skin = context.getSkin();
        Label characterLabel = new Label(loc.localize("characters"), skin, "small");
        characterList = new SkinnedStringWidget(skin);
        characterList.setName("characterList");

        Array<String> names = new Array<>();
        List<Image> images = new ArrayList<>();
        // Names and icons are added in one pass, so image i belongs to name i; status 0 shows the
        // offline icon and any other value shows the online one.
        for (ModernProtocol.PlayersResponse.Record r : sortedCharacters()) {
            names.add(r.getName());
            String iconName = (r.getOnlineStatus() == 0) ? "icon_offline" : "icon_online";
            images.add(new Image(skin.getRegion(iconName)));
        }

        characterList.setItems(names);
        characterList.setSingleImages(images);
        characterScroll = new VerticalScrollPane(characterList, skin);
        ColoredTextButton changeServerButton = new ColoredTextButton(loc.localize("changeServer"), skin, "short");
        changeServerButton.setName("changeServerButton");
        ColoredTextButton rejoinButton = new ColoredTextButton(loc.localize("rejoin"), skin, "short");
        rejoinButton.setName("rejoinButton");
        ColoredTextButton shopButton = new ColoredTextButton(loc.localize("shop"), skin, "big");
        shopButton.setName("shopButton");
        Palette.tintCyan(shopButton.getLabel());

        Table characterTable = new Table();
        characterTable.add(characterLabel).colspan(2).row();
        characterTable.add(characterScroll).prefWidth(280f).prefHeight(130f).fillY().colspan(2).row();
        characterTable.add(changeServerButton).pad(4f);
        characterTable.add(rejoinButton).pad(4f).row();
        characterTable.add(shopButton).padTop(8f).colspan(2);

        ColoredTextButton newCharacterButton = new ColoredTextButton(loc.localize("newCharacter"), skin, "big");
        newCharacterButton.setName("newCharacterButton");
        ColoredTextButton rankingsButton = new ColoredTextButton(loc.localize("rankings"), skin, "big");
        rankingsButton.setName("rankingsButton");
        ColoredTextButton accountButton = new ColoredTextButton(loc.localize("account"), skin, "big");
        accountButton.setName("accountButton");
        ColoredTextButton logoutButton = new ColoredTextButton(loc.localize("logout"), skin, "big");
        logoutButton.setName("logoutButton");

        VerticalGroup buttonGroup = new VerticalGroup();
        buttonGroup.padTop(8f).space(8f);
        buttonGroup.addActor(newCharacterButton);
        buttonGroup.addActor(rankingsButton);
        buttonGroup.addActor(accountButton);
        buttonGroup.addActor(logoutButton);

        TextureRegion rule = skin.getRegion("rule");
        Divider verticalRule = Divider.verticalDivider(rule);
        Divider horizontalRule = Divider.horizontalDivider(rule);

        Table table = new Table();
        table.add(characterTable).top();
        table.add(verticalRule).pad(10).expandY().fillY();
        table.add(buttonGroup).row();
        table.add(horizontalRule).pad(10).expandX().fillX().colspan(3).row();
        table.add(buildPremiumInfo()).expandX().fillX().colspan(3);

        // The long-press popup reads the current selection through selectedCharacter each time it
        // refreshes, rather than keeping a record fixed here.
        CharacterDetailsTable details = new CharacterDetailsTable(context, prefs, this::selectedCharacter);
        characterList.addListener(new PopupOnLongPress(details, details::refresh));

        characterList.addListener(new CharacterSelectionListener(this));
        rankingsButton.addListener(new GoToRankingsAction(this));
        accountButton.addListener(new GoToAccountAction(this));
        logoutButton.addListener(new GoToLoginAction(this));
        newCharacterButton.addListener(new NewCharacterAction(this));
        changeServerButton.addListener(new ChangeServerAction(this));
        rejoinButton.addListener(new RejoinListener(this));
        shopButton.addListener(new OpenShopListener(this));

        return table;
    }

    final void showCharacterLimitDialog() {
        // Premium raises the limit from 5 to 10. With 5 characters and no premium, 5 < 5 fails and
        // the limit dialog opens; with premium, 5 < 10 passes and the screen goes straight to
        // NewCharacterScreen.
        boolean canCreateCharacter = sortedCharacters().size() < characterLimit();

        if (canCreateCharacter) {
            setNextScreen(NewCharacterScreen.class);
            return;
        }
        Localizer loc = new Localizer(context, "CharacterLimitDialog");
        Skin skin = context.getSkin();

        ActionDialog dialog = new ActionDialog(loc.localize("title"), skin);
        dialog.setName("characterLimitDialog");

        Label limitLabel = Palette.tintRed(new Label(loc.localize("limit"), skin, "small"));
        dialog.text(limitLabel);
        dialog.button(new ColoredTextButton(loc.localize("close"), skin, "big"));
        dialog.show(uiStage);
    }

    private int characterLimit() {
        StatPool stats = player.getStats();
        // getCapacity is read as a time in seconds and compared in milliseconds. A capacity of
        // 2,000,000,000 becomes 2,000,000,000,000 ms, and premium holds only while that value is
        // strictly later than the clock's current time.
        boolean hasPremium = TimeUnit.SECONDS.toMillis(stats.getCapacity()) > premiumClock.getCurrentTimeMillis();
        return hasPremium ? 10 : 5;
    }

    private ModernProtocol.PlayersResponse.Record selectedCharacter() {
        // The selected index refers to the sorted display order, not the session's record order;
        // an index outside the list makes get throw.
        return sortedCharacters().get(characterList.getSelectedIndex());
    }

    final int selectedIndex() {
        ModernProtocol.PlayersResponse.Record selected = selectedCharacter();
        // Translates back to the position in the session's unsorted records; indexOf matches by
        // equals and returns the first equal record.
        return player.getRecords().indexOf(selected);
    }

    private Actor buildPremiumInfo() {
        Localizer loc = new Localizer(context, "Characters");
        Skin skin = context.getSkin();
        StatPool stats = player.getStats();

        // The localized coins text is a format pattern filled with the coin count.
        Actor coinsLabel = new Label(String.format(loc.localize("coins"), stats.getCoins()), skin, "small");
        coinsLabel.setName("coinsLabel");
        // Uses the same premium test as characterLimit. A future expiry is formatted in the
        // clock's time zone and tinted cyan; otherwise the expired text is tinted red.
        long premiumExpiry = TimeUnit.SECONDS.toMillis(stats.getCapacity());
        boolean hasPremium = premiumExpiry > premiumClock.getCurrentTimeMillis();
        String premiumText = hasPremium ? DateFormats.format(premiumExpiry, premiumClock.getTimeZone())
                : loc.localize("premiumExpired");
        Actor premiumLabel = new Label(premiumText, skin, "small");
        premiumLabel.setName("premiumLabel");
        if (hasPremium) {
            Palette.tintCyan(premiumLabel);
        } else {
            Palette.tintRed(premiumLabel);
        }
        Actor coinsIcon = new Image(skin.getRegion("icon_kakele_coins"));

        Table info = new Table();
        info.add(coinsIcon).left();
        info.add(coinsLabel).padLeft(4f);
        info.add(new Label(loc.localize("premium"), skin, "small")).expandX().right();
        info.add(premiumLabel).padLeft(4f).right();
        return info;
    }

    private List<ModernProtocol.PlayersResponse.Record> sortedCharacters() {
        // Sorts a copy so the session's list keeps its order. The newest lastSeen comes first, so
        // 100, 300, 200 becomes 300, 200, 100, and the stable sort keeps ties in record order.
        ArrayList<ModernProtocol.PlayersResponse.Record> characters = new ArrayList<>(player.getRecords());
        Collections.sort(characters, (r1, r2) -> Long.compare(r2.getLastSeen(), r1.getLastSeen()));
        return characters;
    }

    /**
     * Offline characters go to the server list through chooseServer. Any other status goes through
     * loginSelected on the character's own host.
     */
    final void enterSelected() {
        ModernProtocol.PlayersResponse.Record selected = selectedCharacter();
        if (selected.getOnlineStatus() == 0) {
            chooseServer();
        } else {
            loginSelected();
        }
    }

    final void openShop() {
        // The session stores the index in its own record order, not the display order.
        player.setSelectedIndex(selectedIndex());
        setNextScreen(ShopScreen.class);
    }

    private void loginSelected() {
        ModernProtocol.PlayersResponse.Record selected = selectedCharacter();
        // The new client is stored in the factory first, because the following lines read it back
        // with getClient.
        legacyFactory.setClient(legacyFactory.createClient(selected.getHost(), selected.getPort()));
        Version v = context.get("version", Version.class);
        LegacyGameClient gc = legacyFactory.getClient();
        gc.connect(v);
        // The character name becomes the session's selected key before the login is sent.
        player.setSelectedKey(selected.getName());
        // The login token is the serialized player encrypted with this legacy client's crypto and
        // is sent with the character name. The screen then switches to ConnectingScreen without
        // waiting for a reply.
        byte[] enc = gc.getCrypto().encrypt(player.getPlayer().toByteArray());
        GameMessages.LegacyClientMessage.Builder login = GameMessages.LegacyClientMessage.newBuilder();
        GameMessages.LoginRequest.Builder loginRequest = GameMessages.LoginRequest.newBuilder();
        loginRequest.setToken(ByteString.copyFrom(enc));
        loginRequest.setCharacterName(selected.getName());
        login.setLogin(loginRequest);
        gc.sendMessage(login.build());
        setNextScreen(ConnectingScreen.class);
    }

    private void restoreSelection() {
        characterList.setSelected(prefs.getLastSelectedPlayer());
        // Counts rows from the bottom of the list: with 6 items and index 1 selected, lastIndex is
        // 4, so the scroll target starts at 4 item heights.
        int lastIndex = characterList.getItems().size - (characterList.getSelectedIndex() + 1);
        characterScroll.scrollTo(0, lastIndex * characterList.getItemHeight(), characterList.getWidth(),
                characterList.getItemHeight());
    }

    final void chooseServer() {
        // Stores the record-order index so ServersScreen works on the same character.
        player.setSelectedIndex(selectedIndex());
        setNextScreen(ServersScreen.class);
    }

    /**
     * Shown by createUi when the client reports a patch mismatch and no payment is pending.
     */
    private void showMismatchDialog() {
        Skin skin = context.getSkin();
        Localizer loc = new Localizer(context, "PatchMismatch");
        ActionDialog dialog = new ActionDialog(loc.localize("title"), skin);
        dialog.setName("mismatchDialog");

        Table contents = dialog.getContentArea();
        Label mismatchLabel = Palette.tintRed(new Label(loc.localize("patchMismatch"), skin, "small"));
        mismatchLabel.setWrap(true);
        mismatchLabel.setAlignment(Align.center);
        Label updateLabel = new Label(loc.localize("update"), skin, "small");
        updateLabel.setWrap(true);
        updateLabel.setAlignment(Align.center);
        ColoredTextButton closeButton = new ColoredTextButton(loc.localize("close"), skin, "big");
        closeButton.setName("mismatchCloseButton");

        contents.add(mismatchLabel).prefWidth(302f).row();
        contents.add(updateLabel).prefWidth(302f).row();
        contents.add(closeButton);
        closeButton.addListener(new HideCharacterDialogAction(this, dialog));
        dialog.show(uiStage);
    }

    @Override
    void createUi() {
        Stack background = new Stack();
        background.setFillParent(true);
        Texture texture = context.get("image/ui/background.jpg", Texture.class);
        background.add(new Image(texture));
        uiStage.addActor(background);

        Skin skin = context.getSkin();
        Localizer loc = new Localizer(context, "Characters");
        ActionDialog dialog = new ActionDialog(loc.localize("title"), skin, "noStageBackground");
        Table contentArea = dialog.getContentArea();
        // Existing content-area children are cleared so the character table is the only thing
        // inside the dialog.
        contentArea.clearChildren();
        contentArea.add(buildCharacterTable());
        dialog.show(uiStage);
        // Runs after the table is built, because it needs characterList and characterScroll, which
        // buildCharacterTable assigns.
        restoreSelection();

        // At most one of these dialogs appears, and a pending payment takes priority over a patch
        // mismatch.
        if (prefs.isPendingPayment()) {
            showPendingPaymentDialog();
        } else {
            if (client.hasPatchMismatch()) {
                showMismatchDialog();
            }
        }
    }

    @Override
    public void renderFrame() {
        super.renderFrame();
        // Polled every frame; a non-null exception is shown through ConnectionStatusDialogs.
        Exception error = poller.poll();

        if (error != null) {
            ConnectionStatusDialogs.showErrorStatus(this, context, error);
        }
    }

    CharacterScreen(UiAssets uiAssets, ViewportSet viewports, GameClient client, Session player,
            LegacyGameClientFactory conn, GamePrefs prefs, Clock premiumClock) {
        super(uiAssets, viewports);
        this.client = client;
        this.player = player;
        legacyFactory = conn;
        this.prefs = prefs;
        // The dispatcher is built on the same GameClient that is used for the patch-mismatch
        // check.
        poller = new PacketDispatcher(client);
        this.premiumClock = premiumClock;
    }
}
