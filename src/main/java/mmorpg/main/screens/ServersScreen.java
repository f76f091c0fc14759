/*
 * Drives world selection for the chosen character. createUi shows a waiting dialog and sends a
 * world-list request, and handleListResult later turns the reply into an error notice, a
 * no-servers notice or a sorted region list. showRegionServers narrows the worlds to one region
 * and lists them with a details panel. Joining a PvP world first opens a separate confirmation
 * dialog, with a warning for characters at level 10 or below. joinSelectedServer then connects to
 * the chosen host, writes that world onto the selected character record, sends a login and
 * switches to ConnectingScreen. Every stage except the confirmation clears and refills the one
 * main dialog.
 */
package mmorpg.main.screens;

import app.assets.UiAssets;
import app.bundle.data.StationCache;
import app.game.util.Clock;
import app.game.util.ExperienceTable;
import app.game.util.Localizer;
import app.game.util.Palette;
import app.game.util.Region;
import app.game.util.ViewportSet;
import app.net.AbstractClient;
import app.net.GameClient;
import app.net.LegacyGameClientFactory;
import game.data.station.Stations;
import app.session.Session;
import app.ui.ActionDialog;
import app.ui.ButtonFactory;
import app.ui.ColoredTextButton;
import app.ui.ImageList;
import app.ui.VerticalScrollPane;
import app.version.Version;

import game.protocol.GameMessages;
import game.protocol.ModernProtocol;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

public class ServersScreen
        extends BaseScreen {
    /**
     * Main dialog created in createUi; later stages clear and refill its content area, so it must
     * exist before any reply is handled.
     */
    private ActionDialog dialog;
    private final GameClient connection;
    private final Session accountStore;
    /**
     * Holds the client for the chosen game server; joinSelectedServer replaces that client with a
     * new one for the selected host and port.
     */
    private final LegacyGameClientFactory sessionHolder;
    /**
     * Time source for the bonus-capacity check; the public constructor supplies a new Clock, the
     * package-private one accepts any.
     */
    private final Clock clock4;
    /**
     * Wraps the same connection that carries the world-list request, so errors on it surface in
     * renderFrame.
     */
    private final PacketDispatcher controller;

    public ServersScreen(UiAssets assets, ViewportSet viewport, GameClient connection, Session accountStore, LegacyGameClientFactory sessionHolder) {
        this(assets, viewport, connection, accountStore, sessionHolder, new Clock());
    }

    // Accessors used by the listener and handler classes of this screen.
    static void handleListResult(ServersScreen screen, GameMessages.ListWorldsResponse response) {
        screen.showListResult(response);
    }

    /**
     * Used by the PvP confirm button; it joins at once with no further PvP check, since
     * confirmation has already been given.
     */
    static void joinServer(ServersScreen screen, List servers, com.badlogic.gdx.scenes.scene2d.ui.List serverList) {
        screen.joinSelectedServer(servers, serverList);
    }

    private void showWorlds(GameMessages.ListWorldsResponse response) {
        // Only reached for a successful reply; an empty world list gives the no-servers notice
        // instead of an empty region list.
        if (response.getWorldsList().isEmpty()) {
            showNoServers();
        } else {
            showRegions(response);
        }
    }

    // Bonus slots count only before the account's stored expiry time.
    private int getCapacity() {
        // Example: base 100 and bonus 50 give 150 while isRefreshDue holds and 100 afterwards; the
        // result caps joining in updateServerInfo.
        Stations.Station worlds = loadWorldsConfig();
        return worlds.getBaseCapacity() + (isRefreshDue() ? worlds.getBonusCapacity() : 0);
    }

    private Stations.Station loadWorldsConfig() {
        // Takes the entry that get(1) returns from the StationCache asset; the same entry supplies
        // both capacities and the world id written to the character record.
        return this.context.get("data/worlds.data", StationCache.class).get(1);
    }

    private boolean isRefreshDue() {
        // Milliseconds are cut to whole seconds and compared with the stored stats value as a time
        // in seconds: now 1000 against 1200 gives true, 1200 against 1200 gives false.
        return TimeUnit.MILLISECONDS.toSeconds(this.clock4.getCurrentTimeMillis()) < this.accountStore.getStats().getCapacity();
    }

    private void showNoServers() {
        Skin skin = this.context.getSkin();
        Localizer localizer = new Localizer(this.context, "Servers");

        Label label = new Label(localizer.localize("noServers"), skin, "small");
        Palette.tintRed(label);
        label.setName("noServersLabel");

        ColoredTextButton button = new ColoredTextButton(localizer.localize("back"), skin, "big");
        button.setName("backButton");

        Table table = this.dialog.getContentArea();
        // Clearing removes the please-wait label that createUi put in the dialog.
        table.clearChildren();
        table.add(label).row();
        table.add(button).row();

        // Leaving goes through ShowCharacterScreenAction, the same action used by the error and
        // close buttons.
        button.addListener(new ShowCharacterScreenAction(this));
    }

    @Override
    void createUi() {
        Stack stack = new Stack();
        stack.setFillParent(true);
        stack.add(new Image(this.context.get("image/ui/background.jpg", Texture.class)));
        this.uiStage.addActor(stack);
        Localizer localizer = new Localizer(this.context, "Servers");
        Skin skin = this.context.getSkin();
        this.dialog = new ActionDialog(localizer.localize("title"), skin, "noStageBackground");
        this.dialog.text(new Label(localizer.localize("pleaseWait"), skin, "small"));
        this.dialog.show(this.uiStage);
        // The dialog is created and shown before the request goes out, so the reply always has a
        // content area to fill.
        GameMessages.ListWorldsRequest.Builder listBuilder = GameMessages.ListWorldsRequest.newBuilder();
        listBuilder.setWorldId(1);
        GameMessages.ListWorldsRequest list = listBuilder.build();
        ModernProtocol.ClientMessage.Builder clientMessageBuilder = ModernProtocol.ClientMessage.newBuilder();
        clientMessageBuilder.setListWorlds(list);
        this.connection.sendMessage(clientMessageBuilder.build());
        // The handler is tied to the LIST_WORLDS reply type and this screen, whose
        // handleListResult builds the next stage.
        this.controller.register(new ResultHandler(this, ModernProtocol.ServerMessage.Type.LIST_WORLDS));
    }

    @Override
    public void renderFrame() {
        super.renderFrame();
        Exception error = this.controller.poll();
        if (error != null) {
            ConnectionStatusDialogs.showErrorStatus(this, this.context, error);
        }
    }

    /**
     * The dispatcher is built here from the same connection, so both constructors end with one.
     */
    ServersScreen(UiAssets assets, ViewportSet viewport, GameClient connection, Session accountStore, LegacyGameClientFactory sessionHolder, Clock clock) {
        super(assets, viewport);
        this.connection = connection;
        this.accountStore = accountStore;
        this.sessionHolder = sessionHolder;
        clock4 = clock;
        controller = new PacketDispatcher(connection);
    }

    static void showRegionServers(ServersScreen screen, Region region, List servers) {
        screen.showServersOf(region, servers);
    }

    private void showRegions(GameMessages.ListWorldsResponse response) {
        // A TreeSet drops duplicate regions when several worlds map to the same one and sorts the
        // rest by Region's natural order, so Region must be Comparable.
        Set regions = new TreeSet();
        for (GameMessages.ListWorldsResponse.WorldInfo entry : response.getWorldsList()) {
            regions.add(Region.create(entry.getName(), this.context));
        }
        Array items = new Array();
        List<Image> images = new ArrayList<Image>();
        // Items and images are filled in the same pass, so index i of one matches index i of the
        // other in the image list.
        for (Region region : (Set<Region>) regions) {
            items.add(region);
            images.add(region.createImage(this.context));
        }
        Localizer localizer = new Localizer(this.context, "Servers");
        Skin skin = this.context.getSkin();
        ImageList imageList = new ImageList(skin);
        imageList.setItems(items);
        imageList.setSingleImages(images);
        VerticalScrollPane scrollPane = new VerticalScrollPane(imageList, skin);

        ColoredTextButton continueButton = new ColoredTextButton(localizer.localize("continue"), skin, "big");
        continueButton.setName("continueButton");

        Table table = this.dialog.getContentArea();
        table.clearChildren();
        table.add(new Label(localizer.localize("regions"), skin)).row();
        // The list scrolls inside a 280-pixel-wide, 200-pixel-high area, so long region lists do
        // not grow the dialog.
        table.add(scrollPane).prefWidth(280.0F).height(200.0F).row();
        table.add(continueButton).row();

        ImageButton imageButton = ButtonFactory.createIconButton(this.context, "close");
        imageButton.setName("closeButton");

        // The title keeps its label but gains a close icon, which leaves for the character screen
        // like the back buttons.
        this.dialog.setTitle(null, this.dialog.getTitleLabel(), imageButton);
        imageButton.addListener(new ShowCharacterScreenAction(this));

        // The continue action gets the image list and the full response, so the region's worlds
        // can be picked from every world in the reply.
        continueButton.addListener(new ShowRegionServersAction(this,imageList,response));
    }

    /**
     * Opens a second dialog over the server list instead of reusing the main one, so going back
     * just hides it and the list keeps its selection.
     */
    private void showJoinDialog(List<GameMessages.ListWorldsResponse.WorldInfo> servers, com.badlogic.gdx.scenes.scene2d.ui.List serverList) {
        Localizer localizer = new Localizer(this.context, "JoinPvpServer");
        Skin skin = this.context.getSkin();

        ColoredTextButton confirmButton = new ColoredTextButton(localizer.localize("confirm"), skin, "big");
        confirmButton.setName("confirmButton");

        ColoredTextButton backButton = new ColoredTextButton(localizer.localize("back"), skin, "big");
        backButton.setName("backButton");

        Label joiningLabel = new Label(localizer.localize("joiningPvp"), skin, "small");
        joiningLabel.setWrap(true);
        // Wrapped text is centred within the 302-pixel width.
        joiningLabel.setAlignment(Align.center);

        Label warningLabel = new Label(localizer.localize("warning"), skin, "small");
        Palette.tintRed(warningLabel);
        warningLabel.setWrap(true);
        warningLabel.setAlignment(Align.center);
        warningLabel.setName("warningLabel");

        // Selected character from the session; its experience decides whether the low-level
        // warning is shown.
        ModernProtocol.PlayersResponse.Record record = this.accountStore.getRecords().get(this.accountStore.getSelectedIndex());

        ActionDialog joinDialog = new ActionDialog(localizer.localize("title"), skin);
        Table table = joinDialog.getContentArea();
        table.add(joiningLabel).prefWidth(302.0F).row();

        int levelRecord = ExperienceTable.levelFor(record.getExperience());
        // Example: experience that maps to level 10 adds the red warning; level 11 leaves only the
        // joining text.
        if (levelRecord <= 10) {
            table.add(warningLabel).prefWidth(302.0F).row();
        }

        table.add(confirmButton).row();
        table.add(backButton).row();

        backButton.addListener(new CloseJoinDialogAction(this,joinDialog));
        // Confirm reads the list's selection again when clicked, not the entry shown when the
        // dialog opened.
        confirmButton.addListener(new JoinServerConfirmAction(this,servers,serverList));

        joinDialog.show(this.uiStage);
    }

    private void showListResult(GameMessages.ListWorldsResponse response) {
        // Any result other than SUCCESSFUL shows the same unknown-error text with a back button.
        if (response.getResult() == GameMessages.ListWorldsResponse.Result.SUCCESSFUL) {
            showWorlds(response);
        } else {
            Localizer localizer = new Localizer(this.context, "Servers");
            Skin skin = this.context.getSkin();
            Label label = new Label(localizer.localize("unknownError"), skin, "small");
            Palette.tintRed(label);
            label.setName("listWorldsErrorLabel");

            ColoredTextButton backButton = new ColoredTextButton(localizer.localize("back"), skin, "big");
            backButton.setName("backButton");

            Table table = this.dialog.getContentArea();
            table.clearChildren();
            table.add(label).row();
            table.add(backButton).row();

            backButton.addListener(new ShowCharacterScreenAction(this));
        }
    }

    private void showServersOf(Region region, List<GameMessages.ListWorldsResponse.WorldInfo> servers) {
        // Each world name is mapped to a Region again and compared with the chosen one, keeping
        // response order; equality must agree with the grouping made in showRegions.
        List<GameMessages.ListWorldsResponse.WorldInfo> matching = new ArrayList();
        for (GameMessages.ListWorldsResponse.WorldInfo entry : servers) {
            Region entryRegion = Region.create(entry.getName(),this.context);
            if (entryRegion.equals(region)) {
                matching.add(entry);
            }
        }
        showServers(matching);
    }

    private void showServers(List<GameMessages.ListWorldsResponse.WorldInfo> servers) {
        Localizer localizer = new Localizer(this.context, "Servers");
        Skin skin = this.context.getSkin();

        // Names go into the widget in the same order as servers, so the widget's selected index
        // can address the servers list.
        Array items = new Array();
        for (GameMessages.ListWorldsResponse.WorldInfo server : servers) {
            items.add(server.getName());
        }

        com.badlogic.gdx.scenes.scene2d.ui.List serverList = new com.badlogic.gdx.scenes.scene2d.ui.List(skin);
        serverList.setName("serverList");
        serverList.setItems(items);

        // The three value labels start empty and are filled by updateServerInfo at the end of this
        // method.
        Label serverNameLabel = new Label("", skin, "small");
        serverNameLabel.setName("serverNameLabel");

        Label pvpLabel = new Label("", skin, "small");
        pvpLabel.setName("pvpLabel");

        Label playersOnlineLabel = new Label("", skin, "small");
        playersOnlineLabel.setName("playersOnlineLabel");

        ColoredTextButton joinButton = new ColoredTextButton(localizer.localize("join"), skin, "big");
        joinButton.setName("joinButton");

        VerticalScrollPane scrollPane = new VerticalScrollPane(serverList, skin);

        Table infoTable = new Table();
        infoTable.add(new Label(localizer.localize("server"), skin, "small")).left().expandX();
        infoTable.add(serverNameLabel).right().row();
        infoTable.add(new Label(localizer.localize("environment"), skin, "small")).left().expandX();
        infoTable.add(pvpLabel).right().row();
        infoTable.add(new Label(localizer.localize("players"), skin, "small")).left().expandX();
        infoTable.add(playersOnlineLabel).right().row();

        Table table = this.dialog.getContentArea();
        table.clearChildren();
        table.add(new Label(localizer.localize("servers"), skin)).row();
        table.add(scrollPane).prefWidth(280.0F).height(200.0F).row();
        table.add(infoTable).expandX().fillX().row();
        table.add(joinButton).row();

        joinButton.addListener(new SelectServerAction(this,servers,serverList));

        serverList.addListener(new ServerSelectionChangeListener(this,servers,serverList,serverNameLabel,pvpLabel,playersOnlineLabel,joinButton));
        // Called once directly so the panel shows the entry selected after setItems before any
        // change event fires.
        updateServerInfo(servers, serverList, serverNameLabel, pvpLabel, playersOnlineLabel, joinButton);
    }

    final void onServerSelected(List<GameMessages.ListWorldsResponse.WorldInfo> servers, com.badlogic.gdx.scenes.scene2d.ui.List serverList) {
        // PvP worlds go through the confirmation dialog; all others are joined at once.
        if (servers.get(serverList.getSelectedIndex()).getPvp()) {
            showJoinDialog(servers, serverList);
        } else {
            joinSelectedServer(servers, serverList);
        }
    }

    final void updateServerInfo(List<GameMessages.ListWorldsResponse.WorldInfo> servers, com.badlogic.gdx.scenes.scene2d.ui.List serverList, Label serverNameLabel, Label pvpLabel, Label playersOnlineLabel, ColoredTextButton joinButton) {
        GameMessages.ListWorldsResponse.WorldInfo info = servers.get(serverList.getSelectedIndex());
        serverNameLabel.setText(info.getName());
        Localizer localizer = new Localizer(this.context, "Servers");
        // The label is reused across selections, so the non-PvP branch must reset the colour to
        // white or a previous red tint would stay.
        pvpLabel.setText(localizer.localize(info.getPvp() ? "pvp" : "pve"));
        if (info.getPvp()) {
            Palette.tintRed(pvpLabel);
        } else {
            pvpLabel.setColor(Color.WHITE);
        }
        // Recomputed on every selection, so the bonus slots drop out as soon as the stored time
        // has passed.
        int capacity = getCapacity();
        int players = info.getPlayersOnline();
        // Example: with capacity 150, 150 players online disables joining, while 149 leaves it
        // enabled.
        joinButton.setDisabled(players >= capacity);
        // The localized online pattern gets players first and capacity second, e.g. 42 and 150.
        playersOnlineLabel.setText(String.format(localizer.localize("online"), new Object[]{Integer.valueOf(players),Integer.valueOf(capacity)}));
    }

    private void joinSelectedServer(List<GameMessages.ListWorldsResponse.WorldInfo> servers, com.badlogic.gdx.scenes.scene2d.ui.List serverList) {
        Stations.Station worlds = loadWorldsConfig();
        GameMessages.ListWorldsResponse.WorldInfo entry = servers.get(serverList.getSelectedIndex());

        // The new client must exist and be connected before the login below, because its crypto
        // encrypts the token.
        sessionHolder.setClient(sessionHolder.createClient(entry.getHost(), entry.getPort()));

        Version version = this.context.get("version", Version.class);
        AbstractClient connection = this.sessionHolder.getClient();
        connection.connect(version);

        int selected = this.accountStore.getSelectedIndex();
        List<ModernProtocol.PlayersResponse.Record> records = this.accountStore.getRecords();
        // The record is an immutable message, so a rebuilt copy carrying the chosen world's id,
        // name, host and port replaces it at the same index.
        ModernProtocol.PlayersResponse.Record.Builder recordB = records.get(selected).toBuilder();
        // The world id comes from the config entry, while name, host and port come from the
        // selected world.
        recordB.setWorldId(worlds.getId());
        recordB.setWorldName(entry.getName());
        recordB.setHost(entry.getHost());
        recordB.setPort(entry.getPort());
        records.set(selected, recordB.build());

        this.accountStore.setSelectedKey(recordB.getName());
        // The session's player message is serialized and encrypted with the new connection's
        // crypto, not with the lobby connection's.
        byte[] encrypted = connection.getCrypto().encrypt(this.accountStore.getPlayer().toByteArray());
        GameMessages.LegacyClientMessage.Builder envB = GameMessages.LegacyClientMessage.newBuilder();
        GameMessages.LoginRequest.Builder loginB = GameMessages.LoginRequest.newBuilder();
        loginB.setToken(com.google.protobuf.ByteString.copyFrom(encrypted));
        loginB.setCharacterName(recordB.getName());
        // The login carries the encrypted player data as its token, plus the character key. The
        // screen switches to ConnectingScreen right after sending, without waiting for a reply.
        envB.setLogin(loginB);
        connection.sendMessage(envB.build());
        setNextScreen(ConnectingScreen.class);
    }
}
