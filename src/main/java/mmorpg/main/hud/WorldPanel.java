/*
 * Turns touches on the game world into actions. A full-screen touchable table forwards touches
 * through WorldTouchListener to onTouchDown and onTouchUp. onTouchDown records the entity and tile
 * builder under the finger, which the creature details table reads through createPendingAction.
 * onTouchUp converts the point to world space and then moves the player, opens an NPC dialog for a
 * static entity, selects an active entity as target, or marks other entities. Targeting is sent to
 * the server; marking stays local in the level state.
 */
package mmorpg.main.hud;

import app.assets.UiAssets;
import app.bundle.ResourcePair;
import app.bundle.ResourceSet;
import app.entity.Builder;
import app.entity.EntityPair;
import app.entity.GateEntity;
import app.entity.MovableEntity;
import app.entity.StaticEntity;
import app.entity.TextEntity;
import app.game.util.Clock;
import app.game.util.ConditionEvaluator;
import app.game.util.GamePrefs;
import app.game.util.LayoutUtil;
import app.game.util.Localizer;
import c.c.movement.MovementUtil;
import app.net.LegacyGameClient;
import app.render.ViewportHelper;
import app.resource.GridPoint;
import app.entity.ActiveEntity;
import game.types.world.Geometry.Position;
import app.session2.WorldContext;
import game.data.actor.Sprites.Sprite;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import game.protocol.GameMessages;

import mmorpg.main.screens.player.CreatureDetailsTable;
import mmorpg.main.ui.dialog.BankNpcTab;
import mmorpg.main.ui.dialog.ChatNpcPanel;
import mmorpg.main.ui.dialog.ItemNpcPanel;
import mmorpg.main.ui.dialog.NpcTab;
import mmorpg.main.ui.dialog.OutfitDialog;
import mmorpg.main.ui.dialog.PopupDialog;
import mmorpg.main.ui.dialog.SpellNpcPanel;

public class WorldPanel extends BasePanel {

    /**
     * The NPC dialog currently open, or last opened; refresh reuses it, and openNpcDialog hides it
     * before making a new one.
     */
    private NpcTab npcDialog;

    /**
     * Set on every touch down, possibly to null, and read later by createPendingAction.
     */
    private MovableEntity targetEntity;

    private Builder pendingAction;

    private CreatureDetailsTable detailsTable;

    private Table root;

    private final ViewportHelper camera;

    private final ResourcePair resourcePair;

    /**
     * A single clock created with the panel and passed to every dialog-tree evaluation.
     */
    private final Clock clock;

    public WorldPanel(WorldContext worldContext, LegacyGameClient client, Stage windowStage, Stage overlayStage, UiAssets uiAssets, GamePrefs prefs) {
        super(worldContext.getLevelState(), client, windowStage, overlayStage, uiAssets, worldContext.getResourcePair(), prefs);
        overlay = overlayStage;
        settings = prefs;
        camera = worldContext.getViewportHelper();
        resourcePair = worldContext.getResourcePair();
        clock = new Clock();
    }

    /**
     * Returns null only when both values are null; otherwise the pair may hold one null member.
     */
    private EntityPair createPendingAction() {
        if (targetEntity == null && pendingAction == null) {
            return null;
        }
        return new EntityPair(targetEntity, pendingAction);
    }

    private void openNpcDialog() {
        // The previous dialog is hidden first so that only one NPC dialog is on the overlay at a
        // time.
        PopupDialog old = npcDialog;
        if (old != null) {
            old.hide();
        }
        Sprite npc = context.getNpc().getSource();
        // The checks run in order and the first match wins. A passing dialog tree beats every
        // trader flag, and an NPC that is both merchant and banker gets the item panel. An NPC
        // with no flag falls back to the chat panel.
        if (ConditionEvaluator.evaluateDialogTree(npc.getDialogTreeList(), context, clock)) {
            npcDialog = new ChatNpcPanel(context, gameClient, assets, settings, resourcePair);
        } else if (npc.getSpellTrader()) {
            npcDialog = new SpellNpcPanel(context, gameClient, assets, settings, resourcePair);
        } else if (npc.getMerchant()) {
            npcDialog = new ItemNpcPanel(context, gameClient, assets, settings, resourcePair);
        } else if (npc.getBanker()) {
            npcDialog = new BankNpcTab(context, gameClient, assets, settings, resourcePair);
        } else if (npc.getOutfitter()) {
            npcDialog = new OutfitDialog(context, gameClient, assets, settings, resourcePair);
        } else {
            npcDialog = new ChatNpcPanel(context, gameClient, assets, settings, resourcePair);
        }
        npcDialog.show(overlay);
    }

    /**
     * Only refreshes the dialog. The dialog reference is kept.
     */
    public void refresh() {
        PopupDialog d = npcDialog;
        if (d != null) {
            d.refresh();
        }
    }

    // Tiles are 32 pixels; the offset is applied to the player's own tile.
    private Position toTilePosition(Vector2 point) {
        // The screen point is divided into 32-pixel tiles and the half-screen tile count is
        // removed to get an offset from the player. Example: x = 100 gives tile 3; with
        // getHalfTilesX of 10 that is dx = -7, so a player at x 50 maps to tile 43.
        int dx = (int)(point.x / 32f) - camera.getHalfTilesX();
        int dy = (int)(point.y / 32f) - camera.getHalfTilesY();
        Position playerTile = context.getPlayerPosition();

        Position.Builder builder = playerTile.toBuilder();
        builder.setX(playerTile.getX() + dx);
        builder.setY(playerTile.getY() + dy);
        return builder.build();
    }

    @Override
    protected Actor buildContent() {
        root = new Table();
        root.setFillParent(true);
        root.setTouchable(Touchable.enabled);

        // The supplier is called by the details table whenever it needs the action pending for the
        // last touch down.
        detailsTable = new CreatureDetailsTable(context, assets, resourcePair, settings, () -> createPendingAction());
        WorldTouchListener listener = new WorldTouchListener(this, detailsTable, detailsTable::refresh);
        // The listener draws its details on the overlay stage, not on the world stage that holds
        // root.
        listener.setStage(overlay);
        root.addListener(listener);
        return root;
    }

    final void onTouchDown(float x, float y) {
        Vector2 p = toWorldPosition(x, y);
        if (p == null) {
            return;
        }
        // The entity and tile builder are recomputed on every touch down, so they always describe
        // the most recent press.
        targetEntity = findEntityAt(p.x, p.y);
        Position location = toTilePosition(p);
        Builder action = resourcePair.getBundle().getMaps().indexFor(context.getWorldId()).builderFor(location);
        pendingAction = action;
    }

    final void onTouchUp(float x, float y) {
        // While the details table is shown, a touch up does nothing, which stops a long press from
        // also moving or interacting.
        if (detailsTable.getStage() != null) {
            return;
        }
        Vector2 p = toWorldPosition(x, y);

        if (p == null) {
            return;
        }
        MovableEntity entity = findEntityAt(p.x, p.y);

        // Empty ground means a move, a static entity means an NPC interaction, and any other
        // entity goes through handleEntityClick.
        if (entity == null) {
            tryMoveTo(p);
        } else if (entity instanceof StaticEntity) {
            interactWith((StaticEntity) entity);
        } else {
            handleEntityClick(entity);
        }
    }

    private void selectTarget(MovableEntity mob) {
        long targetId = context.getTargetId();

        // Selecting the current target again clears it
        long k = (mob.getId() == targetId) ? -1 : mob.getId();
        // The local target changes before the request is sent, so the HUD shows the new target
        // without waiting for the server.
        context.setTargetId(k);
        GameMessages.LegacyClientMessage.Builder msg = GameMessages.LegacyClientMessage.newBuilder();
        GameMessages.TargetRequest.Builder request = GameMessages.TargetRequest.newBuilder();
        request.setTargetId(k);
        msg.setTargetRequest(request);

        gameClient.sendMessage(msg.build());
    }

    private void toggleMark(MovableEntity mob) {
        long markedId = context.getMarkedTargetId();

        // Same toggle as targeting, but the mark is only stored locally and no message is sent.
        long k = (mob.getId() == markedId) ? -1 : mob.getId();
        context.setMarkedTargetId(k);
    }

    private void interactWith(StaticEntity e) {
        Position player = context.getPlayerPosition();
        Position target = e.getPosition();
        int range = 2;
        // The interaction range is 2, as decided by MovementUtil.isWithin; when out of range, a
        // localized notice is shown and the NPC is left unchanged.
        if (!MovementUtil.isWithin(player, target, range)) {
            Localizer localizer = new Localizer(assets, "Status");
            TextEntity s = new TextEntity(localizer.localize("tooFarAway"));
            context.showMessage(s);
            return;
        }
        // The NPC must be stored first, because openNpcDialog reads it from the context to pick
        // the dialog type.
        context.setNpc(e);

        openNpcDialog();
    }

    private Vector2 toWorldPosition(float x, float y) {
        Vector2 p = new Vector2(x, y);
        // The point is projected from the HUD stage's viewport to screen coordinates, unprojected
        // through the world camera's viewport, and then shifted by the camera offset.
        root.getStage().getViewport().project(p);
        camera.getViewport().unproject(p);
        p.sub(camera.getOffset());
        return p;
    }

    private void tryMoveTo(Vector2 point) {
        Localizer localizer = new Localizer(assets, "Status");
        // While a previous move request is still stored, new taps only show the notPossible
        // notice.
        if (context.getToggleRequest() != null) {
            TextEntity s = new TextEntity(localizer.localize("notPossible"));
            context.showMessage(s);
            return;
        }
        Position playerTile = context.getPlayerPosition();
        Position clickTile = toTilePosition(point);
        int dx = Math.abs(clickTile.getX() - playerTile.getX());
        int dy = Math.abs(clickTile.getY() - playerTile.getY());
        int radius = 5;
        // The limit is a square of 5 tiles per axis. Example: player (10,10) and click (15,6) give
        // dx 5 and dy 4, so the move is sent; a click at (16,10) gives dx 6 and is ignored without
        // a message.
        if (dx <= radius && dy <= radius) {
            GameMessages.MoveRequest.Builder request = GameMessages.MoveRequest.newBuilder();
            request.setDestination(clickTile);

            GameMessages.MoveRequest move = request.build();
            GameMessages.LegacyClientMessage.Builder msg = GameMessages.LegacyClientMessage.newBuilder();
            msg.setMoveRequest(move);
            gameClient.sendMessage(msg.build());
            // Storing the request blocks further moves through the check above until the stored
            // request is reset.
            context.setToggleRequest(move);
        }
    }

    private void handleEntityClick(MovableEntity entity) {
        // Active entities become targets; any other movable entity goes to the mark or target
        // logic in handleMapAction.
        if (entity instanceof ActiveEntity) {
            selectTarget(entity);
        } else {
            handleMapAction(entity);
        }
    }

    /**
     * Skips the entity whose id equals getPlayerId and entities on the OUT side. When entities
     * overlap, map iteration order decides which one is returned.
     */
    private MovableEntity findEntityAt(float x, float y) {
        for (MovableEntity e : context.getEntities().values()) {
            if (e.getId() != context.getPlayerId() && containsPoint(e, x, y)) {
                if (!isEntityOut(e.getId())) {
                    return e;
                }
            }
        }
        return null;
    }

    private boolean isEntityOut(long k) {
        GateEntity e = context.getPresence().get(k);
        // An entity with no presence record counts as not out.
        if (e != null) {
            return e.getSide() == GateEntity.Side.OUT;
        }
        return false;
    }

    private boolean containsPoint(MovableEntity mob, float x, float y) {
        ResourceSet map = resourcePair.getResources();
        Vector2 p = LayoutUtil.positionOf(mob, context, map, camera);
        GridPoint sz = LayoutUtil.sizeOf(mob, map);
        // Bounds are inclusive on all sides. Example: a sprite at (64,96) sized 32 by 32 covers x
        // from 64 to 96 and y from 96 to 128, so a point on a shared edge hits both neighbours.
        return x >= p.x && x <= p.x + sz.x
                && y >= p.y && y <= p.y + sz.y;
    }

    private void handleMapAction(MovableEntity mob) {
        // With autosave off, a tap only toggles the mark.
        if (!context.isAutoSave()) {
            toggleMark(mob);
            return;
        }

        long markedId = context.getMarkedTargetId();
        long currentTargetKey = context.getTargetId();

        boolean wasMarked = (mob.getId() == markedId);

        boolean isTarget = (mob.getId() == currentTargetKey);

        // Tapping the current target calls selectTarget, which clears it, because the ids match.
        // Tapping a marked mob clears its mark and then makes it the target. Example: mark 5 and
        // target 3, tapping 5 sets the mark to -1 and the target to 5; tapping an unmarked 8 only
        // marks 8.
        if (isTarget) {
            selectTarget(mob);
        } else {
            toggleMark(mob);
            if (wasMarked) {
                selectTarget(mob);
            }
        }
    }
}
