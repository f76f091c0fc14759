/*
 * Drives the step between login and the game world over the legacy game connection. renderFrame
 * first checks the held world context for a server status. It then takes one message from the
 * client and either handles it or, when no message came, checks for a lost connection. A world
 * load assembles data caches, texture atlases, entities and hotkeys into a WorldContext, stores it
 * in gameHolder and moves to GameScreen; every other next screen clears gameHolder through the
 * setNextScreen override. sendLoginRequest replaces the factory's client and restarts the wait by
 * naming ConnectingScreen as the next screen.
 */
package mmorpg.main.screens;

import com.google.protobuf.ByteString;

import app.assets.UiAssets;
import app.net.AbstractClient;
import app.net.LegacyGameClientFactory;
import app.net.ServerAddress;
import app.game.protocol.data.ui.hotkey.HotkeyBar;
import game.protocol.ModernProtocol;
import game.protocol.GameMessages.LegacyClientMessage;
import game.protocol.GameMessages.Entity;
import game.protocol.GameMessages.LoginRequest;
import game.protocol.GameMessages.LegacyServerMessage;
import game.protocol.GameMessages.ServerStatus;
import game.protocol.GameMessages.WorldLoad;
import app.session.Session;
import app.session2.GameRenderer;
import app.session2.LevelState;
import app.session2.LevelUpdater;
import app.session2.OverlayRenderer;
import app.session2.WorldContext;
import app.session2.WorldContextHolder;
import app.bundle.ResourceBundle;
import app.bundle.ResourcePair;
import app.bundle.ResourceSet;
import app.bundle.data.ActorCache;
import app.bundle.data.GroupCache;
import app.bundle.data.QuestCache;
import app.bundle.data.NodeCache;
import app.bundle.data.SegmentCache;
import app.bundle.data.ShapeCache;
import app.bundle.data.SignalCache;
import app.bundle.data.SpriteCache;
import app.bundle.data.StationCache;
import app.bundle.data.TrackCache;
import app.bundle.data.TrainCache;
import app.bundle.data.ItemCache;
import app.entity.ActiveEntity;
import app.entity.ColorEntity;
import app.entity.MovableEntity;
import app.entity.StaticEntity;
import app.entity.Tag;
import app.render.ViewportHelper;
import app.resource.TextureRegionCache;
import app.ui.ActionDialog;
import app.ui.ColoredTextButton;
import app.game.util.GamePrefs;
import app.game.util.Language;
import app.game.util.Localizer;
import app.game.util.HotkeyUtils;
import app.game.util.Palette;
import app.game.util.ViewportSet;
import app.version.Version;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Waits for the game server's answer to a login. A world load builds the game world and moves to
 * GameScreen. A login failure, a logout status or a lost connection is handled once, guarded by
 * outcomeHandled.
 */
public class ConnectingScreen extends BaseScreen {

    /**
     * Holds the current legacy client. Every lookup goes through getClient, so the client
     * installed by sendLoginRequest is the one polled afterwards.
     */
    private final LegacyGameClientFactory legacyFactory;
    /**
     * Supplies the selected record, the stored records and the player token used for login.
     */
    private final Session session;
    private final GamePrefs settings;
    /**
     * Shared with GameScreen: loadGameWorld stores the built context here, and setNextScreen
     * clears it for any other target.
     */
    private final WorldContextHolder gameHolder;
    /**
     * Set by the first handled outcome, either a lost connection or a server status. After that,
     * both paths ignore further errors and statuses.
     */
    private boolean outcomeHandled;
    /**
     * Set by createUi; showConnectionLost rewrites its content area.
     */
    private ActionDialog connectingDialog;
    /**
     * The screen viewport from the ViewportSet, later wrapped in the world's ViewportHelper.
     */
    private final ScreenViewport viewport;

    public ConnectingScreen(UiAssets uiAssets, ViewportSet viewports, LegacyGameClientFactory legacyFactory, GamePrefs settings, WorldContextHolder gameHolder, Session session) {
        super(uiAssets, viewports);
        viewport = viewports.getScreenViewport();
        this.legacyFactory = legacyFactory;
        this.settings = settings;
        this.gameHolder = gameHolder;
        this.session = session;
    }

    /**
     * Returns the name of the entity whose id equals the load's player id, or an empty string when
     * none matches. The result keys the hotkey lookup either way.
     */
    private String findLocalName(WorldLoad load) {
        // Scans the entities in load order and stops at the first id match.
        for (Entity entry : load.getEntitiesList()) {
            if (entry.getId() == load.getPlayerId()) {
                return entry.getPlayer().getName();
            }
        }
        return "";
    }

    /**
     * Matches stored records by name against the selected record. The first match wins when names
     * repeat, and null comes back when none matches.
     */
    private ModernProtocol.PlayersResponse.Record findCurrentCharacter() {
        for (ModernProtocol.PlayersResponse.Record record : session.getRecords()) {
            // The selected record is fetched again on every pass, and only its name is compared,
            // not the whole record.
            if (record.getName().equals(session.findSelectedRecord().getName())) {
                return record;
            }
        }
        return null;
    }

    /**
     * Runs only on frames that polled no message. It acts once the connection reports an error and
     * no outcome has been handled yet. It needs buildUi to have set connectingDialog.
     */
    private void showConnectionLost() {
        // outcomeHandled is set before anything else, so the dialog is built only once even though
        // the error stays set on later frames.
        if (legacyFactory.getClient().getError() != null && !outcomeHandled) {
            outcomeHandled = true;
            Localizer localizer = new Localizer(context, "Connecting");
            Skin skin = context.getSkin();
            ColoredTextButton reconnectButton = new ColoredTextButton(localizer.localize("reconnect"), skin, "big");
            reconnectButton.setName("reconnectButton");
            ColoredTextButton closeButton = new ColoredTextButton(localizer.localize("close"), skin, "big");
            closeButton.setName("closeButton");
            Table contentArea = connectingDialog.getContentArea();
            // Clears the connecting text so the lost-connection rows replace it instead of
            // stacking beneath it.
            contentArea.clearChildren();
            Label connectionLostLabel = new Label(localizer.localize("connectionLost"), skin, "small");
            Palette.tintRed(connectionLostLabel);
            contentArea.add(connectionLostLabel).row();
            contentArea.add(reconnectButton).row();
            contentArea.add(closeButton).row();
            reconnectButton.addListener(new ResendLoginAction(this));
            closeButton.addListener(new OpenEntranceScreenAction(this));
        }
    }

    /**
     * With no held world context this does nothing. Otherwise the board's disconnect status goes
     * through handleServerStatus, which ignores null.
     */
    private void checkHeldWorldStatus() {
        WorldContext worldContext = gameHolder.getValue();
        if (worldContext == null) {
            return;
        }
        // Runs every frame, so a status that appears on the held level state is picked up even
        // when no message arrives.
        handleServerStatus(worldContext.getLevelState().getServerStatus());
    }

    // Opens a fresh connection to the same server and logs the selected character in.
    final void sendLoginRequest() {
        // The address is read from the old client before that client is replaced, so the new
        // connection targets the same server.
        ServerAddress address = legacyFactory.getClient().getAddress();
        // The manager's connection is replaced by a new one to the same host and port, so later
        // calls to getConnection return the new one.
        legacyFactory.setClient(legacyFactory.createClient(address.getHost(), address.getPort()));

        Version version = context.get("version", Version.class);
        AbstractClient gameClient = legacyFactory.getClient();

        gameClient.connect(version);
        // The token is encrypted with this client's crypto, after connect has run.
        byte[] encryptedPlayerId = gameClient.getCrypto().encrypt(session.getPlayer().toByteArray());

        LegacyClientMessage.Builder message = LegacyClientMessage.newBuilder();
        LoginRequest.Builder login = LoginRequest.newBuilder();
        login.setToken(ByteString.copyFrom(encryptedPlayerId));
        // The character name comes from the selected record, the same record whose name
        // findCurrentCharacter matches on.
        login.setCharacterName(session.findSelectedRecord().getName());
        message.setLogin(login);

        // Sent right after connect, and only on the new client.
        gameClient.sendMessage(message.build());
        // Re-enters this screen class to wait for the new answer. The target is not GameScreen, so
        // the override below also clears the held world context.
        setNextScreen(ConnectingScreen.class);
    }

    /**
     * Handles a logout. The board timestamp is copied into the stored record of the current
     * character. The record is rebuilt because protobuf messages are immutable, then put back at
     * the same index.
     */
    private void updateCharacterTimestamp() {
        ModernProtocol.PlayersResponse.Record character = findCurrentCharacter();
        // Expects a stored record matching the selected name and a held world context. indexOf
        // locates that record so that the rebuilt one can take its place.
        int index = session.getRecords().indexOf(character);
        // Must be read before setNextScreen, which clears the held world context.
        long t = gameHolder.getValue().getLevelState().getTimestamp();
        // Only lastSeen changes; toBuilder carries every other field of the record over.
        character = character.toBuilder().setLastSeen(t).build();
        session.getRecords().set(index, character);
        // Leaving for BackToCharactersScreen clears gameHolder through the setNextScreen override.
        setNextScreen(BackToCharactersScreen.class);
    }

    @Override
    void createUi() {
        Localizer localizer = new Localizer(context, "Connecting");
        Stack stack = new Stack();
        stack.setFillParent(true);
        // A full-screen background image sits in a Stack that fills the stage beneath the dialog.
        stack.add(new Image(context.get("image/ui/background.jpg", Texture.class)));
        uiStage.addActor(stack);
        Skin skin = context.getSkin();
        // Shown at once with the connecting text, which showConnectionLost later replaces.
        connectingDialog = new ActionDialog(localizer.localize("title"), skin, "noStageBackground");
        Label connectingLabel = new Label(localizer.localize("connecting"), skin, "small");
        connectingDialog.text(connectingLabel);
        connectingDialog.show(uiStage);
    }

    @Override
    public void renderFrame() {
        super.renderFrame();
        checkHeldWorldStatus();
        // Only one message is taken per frame, and a frame that gets a message skips the
        // lost-connection check. Queued messages are therefore handled before an error dialog
        // appears: with two messages queued and an error set, the dialog shows on the third frame.
        LegacyServerMessage gameMessage = legacyFactory.getClient().pollMessage();
        if (gameMessage != null) {
            handleMessage(gameMessage);
        } else {
            showConnectionLost();
        }
    }

    @Override
    public void setNextScreen(Class<? extends BaseScreen> nextScreenClass) {
        super.setNextScreen(nextScreenClass);
        // super runs first, then the held context is dropped. A ConnectingScreen reached later,
        // which checks gameHolder every frame, then finds no old level status to read.
        if (nextScreenClass != GameScreen.class) {
            gameHolder.setValue(null);
        }
    }

    /**
     * Message kinds other than a world load or a login failure are ignored.
     */
    private void handleMessage(LegacyServerMessage message) {
        if (message.hasWorldLoad()) {
            loadGameWorld(message.getWorldLoad());
        } else if (message.hasLoginFailure()) {
            // A login failure takes the same once-only status path as a status read from the held
            // world.
            handleServerStatus(message.getLoginFailure().getStatus());
        }
    }

    // Only the first status received is acted upon.
    private void handleServerStatus(ServerStatus.Code status) {
        // A null status is ignored. The flag is shared with showConnectionLost, so a
        // lost-connection dialog that has already been shown also blocks later statuses.
        if (status != null && !outcomeHandled) {
            outcomeHandled = true;
            // LOGOUT returns to the character list after the last-seen time is saved; every other
            // code opens a status dialog from ConnectionStatusDialogs.
            if (status == ServerStatus.Code.LOGOUT) {
                updateCharacterTimestamp();
            } else {
                ConnectionStatusDialogs.showStatus(this, context, status);
            }
        }
    }

    /**
     * Assembles the world from the loaded data files and atlases and builds the level state from
     * the load and the player's settings. The context is published before the screen switches.
     */
    private void loadGameWorld(WorldLoad load) {
        // Each data cache and atlas is fetched from the context by its asset path. The data caches
        // go into a ResourceBundle, and the atlases, each wrapped in a TextureRegionCache, go into
        // a ResourceSet.
        GroupCache areas = context.get("data/areas.data", GroupCache.class);
        NodeCache explosions = context.get("data/explosions.data", NodeCache.class);
        ItemCache items = context.get("data/items.data", ItemCache.class);
        SegmentCache maps = context.get("data/maps.data", SegmentCache.class);
        ActorCache monsters = context.get("data/monsters.data", ActorCache.class);
        SpriteCache npcs = context.get("data/npcs.data", SpriteCache.class);
        ShapeCache outfits = context.get("data/outfits.data", ShapeCache.class);
        TrackCache projectiles = context.get("data/projectiles.data", TrackCache.class);
        QuestCache quests = context.get("data/quests.data", QuestCache.class);
        TrainCache spells = context.get("data/spells.data", TrainCache.class);
        SignalCache tiles = context.get("data/tiles.data", SignalCache.class);
        StationCache worlds = context.get("data/worlds.data", StationCache.class);

        TextureAtlas explosionsAtlas = context.get("data/explosions.atlas", TextureAtlas.class);
        TextureAtlas extrasAtlas = context.get("data/extras.atlas", TextureAtlas.class);
        TextureAtlas flagsAtlas = context.get("data/flags.atlas", TextureAtlas.class);
        TextureAtlas itemsAtlas = context.get("data/items.atlas", TextureAtlas.class);
        TextureAtlas mapsAtlas = context.get("data/maps.atlas", TextureAtlas.class);
        TextureAtlas monstersAtlas = context.get("data/monsters.atlas", TextureAtlas.class);
        TextureAtlas npcsAtlas = context.get("data/npcs.atlas", TextureAtlas.class);
        TextureAtlas outfitsAtlas = context.get("data/outfits.atlas", TextureAtlas.class);
        TextureAtlas projectilesAtlas = context.get("data/projectiles.atlas", TextureAtlas.class);
        TextureAtlas spellsAtlas = context.get("data/spells.atlas", TextureAtlas.class);
        TextureAtlas tilesAtlas = context.get("data/tiles.atlas", TextureAtlas.class);

        ResourceBundle dataSet = new ResourceBundle();
        dataSet.setAreas(areas);
        dataSet.setExplosions(explosions);
        dataSet.setItems(items);
        dataSet.setMaps(maps);
        dataSet.setMonsters(monsters);
        dataSet.setNpcs(npcs);
        dataSet.setOutfits(outfits);
        dataSet.setQuests(quests);
        dataSet.setProjectiles(projectiles);
        dataSet.setSpells(spells);
        dataSet.setTiles(tiles);
        dataSet.setWorlds(worlds);
        ResourceSet resourceSet = new ResourceSet();
        resourceSet.setExplosions(new TextureRegionCache(explosionsAtlas));
        resourceSet.setExtras(new TextureRegionCache(extrasAtlas));
        resourceSet.setFlags(new TextureRegionCache(flagsAtlas));
        resourceSet.setItems(new TextureRegionCache(itemsAtlas));
        resourceSet.setMaps(new TextureRegionCache(mapsAtlas));
        resourceSet.setMonsters(new TextureRegionCache(monstersAtlas));
        resourceSet.setNpcs(new TextureRegionCache(npcsAtlas));
        resourceSet.setOutfits(new TextureRegionCache(outfitsAtlas));
        resourceSet.setProjectiles(new TextureRegionCache(projectilesAtlas));
        resourceSet.setSpells(new TextureRegionCache(spellsAtlas));
        resourceSet.setTiles(new TextureRegionCache(tilesAtlas));
        // The pair carries both halves to the renderer, the overlay and the world context.
        ResourcePair resources = new ResourcePair(dataSet, resourceSet);

        // Entities are built before the level state, which takes the finished list.
        List<MovableEntity> entities = buildEntityList(load.getEntitiesList(), monsters, npcs);
        // The local player's name, which may be empty, selects which stored hotkey bar is loaded;
        // padHotkeyBar is then applied to that bar.
        String playerName = findLocalName(load);
        HotkeyBar hotkeys = HotkeyUtils.padHotkeyBar(settings.getHotkeys(playerName));
        Set<Tag> ignoredTags = settings.getIgnoredPlayers();
        boolean lightEnabled = settings.isLightEffectsEnabled();
        // The world id comes from the selected record, not from the load.
        int worldId = session.findSelectedRecord().getWorldId();
        LevelState state = new LevelState(load, worldId, entities, lightEnabled);
        state.setHotkeysPadded(settings.isHotkeysPadded());
        state.setHotkeysDuplicated(settings.isHotkeysDuplicated());
        // Hotkeys and ignored tags are appended to the state's own collections after it has been
        // constructed.
        state.getHotkeys().addAll(hotkeys.getItemList());
        state.getIgnored().addAll(ignoredTags);
        // The dialog font is fetched from the context in the same way as the data files.
        BitmapFont font = context.get("font/dialog.fnt", BitmapFont.class);
        // Lets glyphs sit at fractional positions instead of snapping to whole pixels. The setting
        // is made on the font object the context returns.
        font.setUseIntegerPositions(false);
        // A new SpriteBatch is created for this world and handed to the GameRenderer.
        SpriteBatch batch = new SpriteBatch();
        Language lang = settings.getLanguage();
        ViewportHelper cameras = new ViewportHelper(viewport);
        // Sized to the current window before the renderer is built and scaled.
        cameras.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        LevelUpdater updater = new LevelUpdater(state, dataSet);
        GameRenderer renderer = new GameRenderer(cameras, state, resources, font, batch, lang);
        // Scaling is applied once, right after the renderer is built on the resized cameras.
        renderer.applyScale();
        OverlayRenderer overlay = new OverlayRenderer(state, resources, cameras);
        // The updater, renderer and overlay were all built on the same LevelState instance, so
        // every part of the context works on one world.
        WorldContext ctx = new WorldContext(state, updater, overlay, renderer, resources, cameras);
        // Must come before setNextScreen. GameScreen is the one target that leaves this holder
        // set.
        gameHolder.setValue(ctx);
        setNextScreen(GameScreen.class);
    }

    /**
     * One entry per record, in record order. Monster types are looked up in the ActorCache and NPC
     * types in the SpriteCache.
     */
    private List<MovableEntity> buildEntityList(List<Entity> entityData, ActorCache monsterTypes, SpriteCache npcTypes) {
        // Capacity is set to the record count, since exactly one entity is added per record.
        List<MovableEntity> entities = new ArrayList<>(entityData.size());
        for (Entity data : entityData) {
            entities.add(createEntity(data, monsterTypes, npcTypes));
        }
        return entities;
    }

    private MovableEntity createEntity(Entity data, ActorCache monsterTypes, SpriteCache npcTypes) {
        if (data.hasPlayer()) {
            // Players need only their entity data; monsters and NPCs also get their type looked up
            // by type id in their cache.
            return new ColorEntity(data);
        } else if (data.hasMonster()) {
            return new ActiveEntity(data, monsterTypes.get(data.getMonster().getTypeId()));
        } else {
            // An entry that is neither a player nor a monster is built as an NPC.
            return new StaticEntity(data, npcTypes.get(data.getNpc().getTypeId()));
        }
    }

}
