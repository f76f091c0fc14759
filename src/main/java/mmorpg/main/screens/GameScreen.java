/*
 * Main in-game screen. Each frame, renderFrame advances the world state, turns keys and auto-walk
 * or follow modes into move requests, drains server messages, refreshes the HUD panels and
 * renders. The level state and updater in WorldContext are shared with the panels and the message
 * handler. Input reaches the stages first and then KeyHandler, which calls back through
 * GameInputListener. A recorded health change, a server status or a connection error sets the next
 * screen. While the board is paused the screen requests a new GameScreen and keeps its renderer
 * resources when its stages are disposed.
 */
package mmorpg.main.screens;

import app.assets.UiAssets;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.ServerConfig;
import app.game.util.ToggleCommands;
import app.game.util.UiConstants;
import app.game.util.ViewportSet;
import app.net.LegacyClientPing;
import app.net.LegacyGameClient;
import game.protocol.GameMessages.LegacyClientMessage;
import game.protocol.GameMessages.MoveRequest;
import game.protocol.GameMessages.LegacyServerMessage;
import game.types.world.Geometry;
import app.session2.KeyHandler;
import app.session2.LevelState;
import app.session2.LevelUpdater;
import app.session2.OverlayRenderer;
import app.session2.ServerMessageHandler;
import app.session2.WorldContext;
import app.bundle.ResourceBundle;
import app.bundle.ResourcePair;
import app.entity.MovableEntity;
import app.entity.SegmentIndex;
import app.entity.TextEntity;
import c.c.movement.MovementUtil;
import c.c.movement.Pathfinder;
import c.c.movement.Walker;
import app.resource.GridPoint;
import app.ui.ArrowTouchpad;
import mmorpg.main.ui.dialog.ChatPanel;
import mmorpg.main.ui.guide.GameGuide;
import mmorpg.main.hud.ActionPanel;
import mmorpg.main.hud.MainMenuPanel;
import mmorpg.main.hud.RightPanel;
import mmorpg.main.hud.WorldPanel;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import java.util.List;
import java.util.Set;

public class GameScreen extends BaseScreen {
    private MainMenuPanel leftPanel;
    private RightPanel rightPanel;
    private ActionPanel bottomPanel;
    private WorldPanel worldPanel;
    private final List<GridPoint> viewportSizes;
    private final LegacyGameClient connection;
    private final WorldContext gameContext;
    private final GamePrefs prefs;
    private final ServerConfig serverConfig;
    private final LegacyClientPing ping;
    private final ServerMessageHandler messageHandler;
    private final KeyHandler keyRepeat;

    public GameScreen(final UiAssets context, final ViewportSet viewportSet,
                      final List<GridPoint> viewportSizes,
                      final LegacyGameClient connection,
                      final WorldContext gameContext,
                      final GamePrefs prefs,
                      final ServerConfig serverConfig) {
        super(context, viewportSet);
        this.viewportSizes = viewportSizes;
        this.connection = connection;
        this.gameContext = gameContext;
        this.prefs = prefs;
        this.serverConfig = serverConfig;
        // The ping helper is ticked once per frame in processMessages.
        ping = new LegacyClientPing(connection);
        final LevelUpdater updater = gameContext.getLevelUpdater();
        final Localizer localizer = new Localizer(context, "Status");
        // Incoming messages write into the shared level state and walk queue, so their effects
        // show up in the next updateGame.
        messageHandler = new ServerMessageHandler(gameContext.getLevelState(), updater.getWalkQueue(), gameContext.getResourcePair(), localizer);
        // Tracks pressed keys and reports held keys and key-downs back to this screen.
        this.keyRepeat = new KeyHandler(new GameInputListener(this));
    }

    /**
     * Runs only when physics is enabled. It re-tints and then re-syncs each kind of light by dt.
     */
    private void updateModules(final float dt) {
        final OverlayRenderer renderer = gameContext.getOverlayRenderer();
        renderer.updateTint();
        renderer.fadeOutLights(dt);
        renderer.syncTileLights(dt);
        renderer.syncEntityLights(dt);
        renderer.syncProjectileLights(dt);
        renderer.syncExplosionLights(dt);
        renderer.syncMapIconLights(dt);
    }

    private void selectHotbarSlot(int keyCode) {
        // Picks the first slot whose key set contains the code. The break keeps a key listed under
        // several slots from selecting more than one.
        for (int i = 0; i < UiConstants.hotkeyKeyCodes.size(); i++) {
            if (UiConstants.hotkeyKeyCodes.get(i).contains(keyCode)) {
                rightPanel.select(i);
                break;
            }
        }
    }

    private void handleSlotKey(final int keyCode) {
        // The message is saved and restored around the selection, so selecting through a held key
        // leaves the shown message as it was.
        TextEntity snapshot = gameContext.getLevelState().getMessage();
        selectHotbarSlot(keyCode);
        gameContext.getLevelState().showMessage(snapshot);
    }

    private void handleMoveKey(final int keyCode) {
        final Geometry.Heading.Direction direction = keyToDirection(keyCode);
        if (direction == Geometry.Heading.Direction.UNKNOWN) {
            return;
        }
        // The facing is set even when no walker exists for that direction.
        gameContext.getLevelState().setFacing(direction);
        final Walker walker = gameContext.getLevelUpdater().walkerFor(direction);
        if (walker != null) {
            sendAction(walker);
        }
    }

    private boolean hasSelection() {
        // A current walk-queue entry means a move is already in progress.
        return gameContext.getLevelUpdater().getWalkQueue().getCurrent() != null;
    }

    private void showWelcome() {
        // The guide is shown only until it is marked complete in the preferences.
        if (prefs.isBasicGuideComplete()) {
            return;
        }
        new GameGuide(context, prefs).show(uiStage);
    }

    /**
     * Checked in order: the auto-walk step, then follow target, then follow friend. When the board
     * is ready, the follow modes are skipped even if no pending step is returned.
     */
    private Walker resolveAutoAction() {
        Walker walker = findPendingAction();
        if (walker != null) {
            return walker;
        }
        if (gameContext.getLevelState().isReady()) {
            return null;
        }
        Walker followWalker = findFollowTargetAction();
        if (followWalker != null) {
            return followWalker;
        }
        return findFollowFriendAction();
    }

    private Walker findPendingAction() {
        LevelState board = gameContext.getLevelState();
        // Auto-walk keeps stepping in the current facing, but only when no walk is in progress.
        if (board.isReady()) {
            if (!hasSelection()) {
                return gameContext.getLevelUpdater().walkerFor(board.getFacing());
            }
        }
        return null;
    }

    private Walker findFollowTargetAction() {
        LevelState board = gameContext.getLevelState();
        if (board.getFollowMode() != LevelState.FollowMode.FOLLOW_TARGET) {
            return null;
        }
        return findTargetById(board.getTargetId());
    }

    private Walker findFollowFriendAction() {
        LevelState board = gameContext.getLevelState();
        if (board.getFollowMode() != LevelState.FollowMode.FOLLOW_FRIENDLY_TARGET) {
            return null;
        }
        return findTargetById(board.getMarkedTargetId());
    }

    private void updateKeyboardFocus() {
        // Keyboard focus is dropped from anything that is not a text field. This stops buttons or
        // panels from holding onto keys.
        Actor keyboardFocus = uiStage.getKeyboardFocus();
        if (keyboardFocus != null) {
            if (!(keyboardFocus instanceof TextField)) {
                uiStage.setKeyboardFocus(null);
            }
        }
        // While a text field keeps focus, pressed keys are cleared, so typing does not move the
        // player or trigger hotkeys.
        if (uiStage.getKeyboardFocus() != null) {
            keyRepeat.getPressedKeys().clear();
        }
    }

    private void processMessages() {
        ping.tick();
        LegacyServerMessage message;
        // Polls and dispatches until the handler returns false, which empties the queue in a
        // single frame.
        do {
            message = connection.pollMessage();
        } while (messageHandler.dispatchMessage(message));
        // Checked in priority order: death wins over a server status, and a server status wins
        // over a connection error.
        if (gameContext.getLevelState().getLastHealthChange() != null) {
            setNextScreen(DeathScreen.class);
        } else if (gameContext.getLevelState().getServerStatus() != null) {
            setNextScreen(ConnectingScreen.class);
        } else if (connection.getError() != null) {
            setNextScreen(ConnectingScreen.class);
        }
    }

    @Override
    public void disposeStages() {
        super.disposeStages();
        final LevelState board = gameContext.getLevelState();
        // After a death or while paused, the renderer batch and the ray handler are kept. These
        // are the conditions under which this class requests DeathScreen or a new GameScreen.
        final boolean sessionAlive = board.getLastHealthChange() != null || board.isPaused();
        if (!sessionAlive) {
            gameContext.getGameRenderer().disposeBatch();
            gameContext.getLevelState().getPhysics().getRayHandler().dispose();
        }
    }

    @Override
    void createUi() {
        // The processor set by show stays first, so the stages get events before the key repeat
        // handler.
        final InputProcessor previousProcessor = Gdx.input.getInputProcessor();
        final InputMultiplexer multiplexer = new InputMultiplexer(previousProcessor, keyRepeat);
        Gdx.input.setInputProcessor(multiplexer);
        final LevelState board = gameContext.getLevelState();
        final ResourcePair config = gameContext.getResourcePair();
        final ChatPanel chat = new ChatPanel(gameContext.getLevelState(), connection, context, prefs, config, serverConfig);
        leftPanel = new MainMenuPanel(board, connection, worldStage, uiStage, context, config, prefs, ping, viewportSizes, chat);
        // The on-screen arrows are shown only on non-desktop platforms.
        final Actor controls = new ArrowTouchpad(context.getSkin());
        controls.setName("touchpad");
        controls.setVisible(Gdx.app.getType() != Application.ApplicationType.Desktop);
        rightPanel = new RightPanel(board, connection, worldStage, uiStage, context, config, prefs);
        bottomPanel = new ActionPanel(board, connection, worldStage, uiStage, context, config, prefs, chat);
        final Table controlsTable = new Table();
        controlsTable.add(leftPanel.getActor()).expand().top().left().row();
        controlsTable.add(controls).padBottom(4).padLeft(4).prefWidth(165).prefHeight(165).row();
        // Three columns: the menu above the touchpad on the left, then the action panel, then the
        // right panel.
        final Table contentTable = new Table();
        contentTable.add(controlsTable).expand().fillY().left().top();
        contentTable.add(bottomPanel.getActor()).padRight(4).expandY().fillY();
        contentTable.add(rightPanel.getActor()).expandY().fillY();
        worldPanel = new WorldPanel(gameContext, connection, worldStage, uiStage, context, prefs);
        // The world panel sits underneath the HUD in one full-screen stack on the world stage.
        final Stack layerStack = new Stack();
        layerStack.setFillParent(true);
        layerStack.add(worldPanel.getActor());
        layerStack.add(contentTable);
        worldStage.addActor(layerStack);
        // Saved panel positions are restored after all panels exist, and the guide appears last,
        // on top.
        leftPanel.restorePositions();
        showWelcome();
    }

    @Override
    public void renderFrame() {
        // Focus is resolved first, so keys cleared for a text field are not replayed by
        // keyRepeat.update.
        updateKeyboardFocus();
        // Uses the raw delta, which is not smoothed, for game simulation.
        final float delta = Gdx.graphics.getRawDeltaTime();
        updateGame(delta);
        keyRepeat.update();
        // At most one automatic move is sent per frame, before the server messages are processed.
        final Walker action = resolveAutoAction();
        if (action != null) {
            sendAction(action);
        }
        processMessages();
        leftPanel.updateNotifications();
        rightPanel.refresh();
        bottomPanel.refresh();
        worldPanel.refresh();
        gameContext.getGameRenderer().render();
        // Stages and overlay are drawn after the game renderer, so the HUD appears on top.
        super.renderFrame();
        final LevelState board = gameContext.getLevelState();
        if (board.isPaused()) {
            // While the board is paused, a new GameScreen is requested each frame.
            setNextScreen(GameScreen.class);
        }
    }

    private void updateGame(float delta) {
        gameContext.getLevelState().addElapsed(delta);
        final LevelUpdater updater = gameContext.getLevelUpdater();
        updater.updateWalkers(delta);
        updater.updateOrphans(delta);
        // Runs after updateWalkers so a walk that just finished frees the queue within the same
        // frame.
        updater.getWalkQueue().clearIfFinished();
        updater.updatePresence(delta);
        updater.markDistantEntitiesOut();
        updater.updateDamageNumbers(delta);
        updater.updateExperienceNumbers(delta);
        updater.tickEntityTimers(delta);
        updater.updateExplosions(delta);
        updater.updateMapIcons(delta);
        updater.updateFlyingProjectiles(delta);
        updater.updateDelayedProjectiles(delta);
        updater.updateMessage(delta);
        updater.updateEventTitle(delta);
        updater.updateCooldowns(delta);
        updater.updateRegenerationNumbers(delta);
        updater.updateCollectibles(delta);
        updater.updateNpc();
        updater.countDownEvents(delta);
        updater.updatePending(delta);
        if (gameContext.getLevelState().getPhysics().isEnabled()) {
            updateModules(delta);
        }
    }

    @Override
    void update(final float delta) {
        super.update(delta);
        // On desktop the game advances only through renderFrame. Elsewhere, tick also advances it
        // through updateGame.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            return;
        }
        updateGame(delta);
    }

    private void sendAction(Walker action) {
        // Only the walker's facing direction goes to the server.
        Geometry.Heading.Direction direction = action.getFacing();
        connection.sendMessage(LegacyClientMessage.newBuilder()
                .setMove(MoveRequest.newBuilder().setDirection(direction))
                .build());
    }

    private void handleHotkey(final int keyCode) {
        final LevelState board = gameContext.getLevelState();
        if (keyCode == Input.Keys.G) {
            // G toggles auto-walk to the opposite of the current ready state.
            final boolean enabled = !board.isReady();
            final Localizer localizer = new Localizer(context, "Status");
            ToggleCommands.setAutoWalk(enabled, board, localizer);
        }
        if (keyCode == Input.Keys.F) {
            final LevelState.FollowMode[] modes = LevelState.FollowMode.values();
            // Cycles the follow modes in declaration order. The last mode wraps to the first,
            // because (ordinal + 1) % length is 0 when ordinal is length - 1.
            final int next = (board.getFollowMode().ordinal() + 1) % modes.length;
            final Localizer localizer = new Localizer(context, "Status");
            ToggleCommands.setFollowMode(modes[next], board, localizer);
        }
    }

    /**
     * Called for held keys: it may step the player and select a hotbar slot while keeping the
     * current message.
     */
    void handleKey(final int keyCode) {
        handleMoveKey(keyCode);
        handleSlotKey(keyCode);
    }

    private Geometry.Heading.Direction keyToDirection(int keyCode) {
        // W or up is NORTH, S or down is SOUTH, A or left is WEST, D or right is EAST; any other
        // key is UNKNOWN.
        if (keyCode != Input.Keys.DPAD_UP && keyCode != Input.Keys.W) {
            if (keyCode != Input.Keys.DPAD_DOWN && keyCode != Input.Keys.S) {
                if (keyCode != Input.Keys.DPAD_LEFT && keyCode != Input.Keys.A) {
                    if (keyCode != Input.Keys.DPAD_RIGHT && keyCode != Input.Keys.D) {
                        return Geometry.Heading.Direction.UNKNOWN;
                    }
                    return Geometry.Heading.Direction.EAST;
                }
                return Geometry.Heading.Direction.WEST;
            }
            return Geometry.Heading.Direction.SOUTH;
        }
        return Geometry.Heading.Direction.NORTH;
    }

    /**
     * Returns null while a walk is in progress, when the entity is gone, when it is already
     * adjacent, or when no path exists. Otherwise it returns a walker for the first step of the
     * path only, so following moves one tile per decision.
     */
    private Walker findTargetById(long id) {
        if (hasSelection()) {
            return null;
        }
        final LevelState board = gameContext.getLevelState();
        final MovableEntity target = board.getEntities().get(id);
        if (target == null) {
            return null;
        }
        if (MovementUtil.isAdjacent(board.getPlayerPosition(), target.getPosition())) {
            return null;
        }
        final Set<Geometry.Position> blockedSet = board.collectEntityIds();
        // The target's own tile is unblocked so the pathfinder can route to it.
        blockedSet.remove(target.getPosition());
        final ResourceBundle bundle = gameContext.getResourcePair().getBundle();
        final SegmentIndex segmentIndex = bundle.getMaps().indexFor(board.getWorldId());
        List<Geometry.Heading.Direction> dirs = Pathfinder.findPath(board.getPlayerPosition(), target.getPosition(), segmentIndex, bundle.getTiles(), blockedSet);
        if (dirs.isEmpty()) {
            return null;
        }
        return gameContext.getLevelUpdater().walkerFor(dirs.get(0));
    }

    /**
     * Called on key-down: it selects a hotbar slot and handles the G and F toggles.
     */
    void handleInput(final int keyCode) {
        selectHotbarSlot(keyCode);
        handleHotkey(keyCode);
    }
}
