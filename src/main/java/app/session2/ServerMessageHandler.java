/*
 * Applies server events to the client's LevelState so the local view follows the server.
 * dispatchMessage tests the event's presence flags in a fixed order and passes the first matching
 * payload to an overloaded private handler. Many handlers first read and clear a pending request
 * kept in the state, then either show a localized notice or apply that request to the inventory,
 * bank, equipment or gold. Movement events move the server-confirmed and locally predicted player
 * positions and queue Walkers per entity id. A world reset rebuilds the entity map and replays the
 * WalkQueue's pending steps on top of the new spawn point.
 */
package app.session2;

import game.types.effect.Effects.Effect;
import app.common.protocol.messages.SellItem;
import app.common.protocol.messages.Equip;
import game.types.world.Geometry.Heading.Direction;
import game.types.world.Geometry.Position;
import game.data.content.Groups.Group.Member;
import game.data.shape.Shapes.Shape;
import app.common.def.item.TeleportData;
import game.data.actor.Sprites.Sprite.ShopItem;
import game.data.train.Trains.Train;
import game.data.station.Stations.Station;
import app.entity.ColorEntity;
import app.entity.LinkEntity;
import game.protocol.GameMessages.*;
import game.protocol.ItemMessages.Item;
import app.rpc.protocol.PlayerData.EquippedItem;
import app.rpc.protocol.ProfileData.Profile;
import app.bundle.ResourceBundle;
import app.bundle.ResourcePair;
import app.bundle.data.GroupCache;
import app.bundle.data.SegmentCache;
import app.bundle.data.ItemCache;
import app.bundle.data.ActorCache;
import app.bundle.data.SignalCache;
import app.bundle.data.SpriteCache;
import app.entity.Marker;
import app.entity.ActiveEntity;
import app.entity.Stamp;
import app.entity.PathEntity;
import app.entity.Tag;
import app.entity.TextEntity;
import app.entity.LabelEntity;
import app.entity.StaticEntity;
import app.entity.MovableEntity;
import app.entity.ArcEntity;
import c.c.a.c.message.DamageMessage;
import c.c.a.c.message.ExperienceMessage;
import app.entity.Snapshot;
import app.entity.TrackEntity;
import c.c.a.c.message.ManaLossMessage;
import c.c.a.c.message.QuestMessage;
import c.c.a.c.message.ResourceMessage;
import c.c.a.c.message.StackableMessage;
import c.c.movement.MovementUtil;
import c.c.movement.WalkQueue;
import c.c.movement.Walker;
import app.game.util.PresenceUpdater;
import app.game.util.InventoryOps;
import app.game.util.Localizer;
import app.game.util.MapIcons;
import app.game.util.MultiMapUtils;
import app.game.util.ProgressColors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Updates the local LevelState in response to incoming server events: movement, combat results,
 * inventory changes, chat entries, trades and visual effects such as messages or markers.
 *
 * <p>dispatchMessage(...) returns {@code true} when an event is processed and {@code false} for null input.
 */
public class ServerMessageHandler {

    /**
     * Shared mutable model that every handler reads and writes. Its pending-request slots are read
     * here and set back to null once the matching result arrives.
     */
    private final LevelState state;

    /**
     * The player's queued local steps. refreshPlayer reads the next direction, an unflagged player
     * update drops the first step, and a world reset rebinds the queue to the new player entity
     * and replays its steps.
     */
    private final WalkQueue walkQueue;

    /**
     * Source of the bundle caches (monsters, npcs, items, spells, outfits, areas, maps, tiles,
     * worlds) and of the explosion texture regions used for projectiles.
     */
    private final ResourcePair context;

    /**
     * Turns message keys such as "syncError", "backpackIsFull" or "tradeSuccess" into text that is
     * shown through state.showMessage.
     */
    private final Localizer localizer;

    /**
     * Creates a ServerMessageHandler bound to the given level state, walk queue, resource pair context,
     * and localizer.
     *
     * @param state   the LevelState this handler reads from and modifies
     * @param walkQueue the WalkQueue holding the player's pending movement
     * @param context the ResourcePair providing access to game resources and caches
     * @param localizer the Localizer used to localize user-facing messages
     */
    public ServerMessageHandler(LevelState state, WalkQueue walkQueue,
            ResourcePair context, Localizer localizer) {
        // References are stored as given with no null checks, so a null argument only fails when a
        // handler first uses it.
        this.state = state;
        this.walkQueue = walkQueue;
        this.context = context;
        this.localizer = localizer;
    }

    /**
     * Reverses an equip for the replaced item. Its slot entry is dropped from the equipment map,
     * and an equivalent inventory item is placed in the free slot reported with the request.
     */
    private void unequipItem(Equip update) {
        // Remove the item from the equipped items
        EquippedItem removed = update.getReplaced();
        state.getEquipment().remove(removed.getSlot());
        // Put the item back into the inventory
        Map<Integer, Item> map = state.getInventory();
        // The rebuilt item has count 1 and copies the replaced item's type and quality. Its slot
        // is left unset on the builder and passed to addItem separately as the free slot.
        Item.Builder builder = Item.newBuilder();
        builder.setCount(1);
        builder.setTypeId(removed.getTypeId());
        builder.setQuality(removed.getQuality());
        InventoryOps.addItem(map, builder.build(), update.getFreeSlot());
    }

    /**
     * Moves the predicted player position one step, in the direction MovementUtil.opposite returns
     * for the next queued step. The same direction is used for the entity's stepAndTurn call, and
     * afterward the entity's previous facing is put back.
     */
    private void refreshPlayer() {
        Direction end = MovementUtil.opposite(walkQueue.nextDirection());
        MovableEntity entity = state.getPlayer();
        // The facing is saved before stepAndTurn because the setDirection call at the end restores
        // it.
        Direction start = entity.getDirection();
        MovementUtil.stepAndTurn(entity, end);
        // Apply the pending movement to the player position
        Position position = state.getPlayerPosition();
        position = MovementUtil.positionOf(position, end);
        state.setPlayerPosition(position);
        // Restore the previous location of the player entity
        entity.setDirection(start);
    }

    /**
     * Shares finishTrade with a successful trade, so an error also clears the level context before
     * the localized "tradeError" text is shown.
     */
    private void showTradeError() {
        finishTrade("tradeError");
    }

    /**
     * Processes a server-to-client game Event and applies its effects
     * to the level.
     *
     * @param event an Event whose presence flags identify the message type; may be {@code null}
     * @return {@code false} if {@code event} is {@code null}, otherwise {@code true}
     */
    public boolean dispatchMessage(LegacyServerMessage event) {
        // A null event is rejected before any flag is tested. It is the only case that returns
        // false.
        if (event == null) {
            return false;
        }
        // Only the first flag that is set, in this order, is handled. An event that carried both a
        // chat entry and damage would be processed as chat only.
        if (event.hasPlayerChat()) {
            handle(event.getPlayerChat());
        } else if (event.hasLootDrop()) {
            handle(event.getLootDrop());
        } else if (event.hasTradeResult()) {
            handle(event.getTradeResult());
        } else if (event.hasEntityDeath()) {
            handle(event.getEntityDeath());
        } else if (event.hasRefresh()) {
            // A refresh uses no payload from the event. refreshPlayer works only from the walk
            // queue and the stored player position.
            refreshPlayer();
        } else if (event.hasItemSubtraction()) {
            handle(event.getItemSubtraction());
        } else if (event.hasSyncResult()) {
            handle(event.getSyncResult());
        } else if (event.hasToggleTarget()) {
            handle(event.getToggleTarget());
        } else if (event.hasQuestInfo()) {
            handle(event.getQuestInfo());
        } else if (event.hasDamage()) {
            handle(event.getDamage());
        } else if (event.hasGoldUpdate()) {
            handle(event.getGoldUpdate());
        } else if (event.hasEquipUpdate()) {
            handle(event.getEquipUpdate());
        } else if (event.hasSkillGain()) {
            handle(event.getSkillGain());
        } else if (event.hasSpawnInfo()) {
            handle(event.getSpawnInfo());
        } else if (event.hasLocationChange()) {
            handle(event.getLocationChange());
        } else if (event.hasHealthChange()) {
            handle(event.getHealthChange());
        } else if (event.hasEntityStats()) {
            handle(event.getEntityStats());
        } else if (event.hasEntityRename()) {
            handle(event.getEntityRename());
        } else if (event.hasDeathRecord()) {
            handle(event.getDeathRecord());
        } else if (event.hasTradeOffer()) {
            handle(event.getTradeOffer());
        } else if (event.hasTradeCancel()) {
            handle(event.getTradeCancel());
        } else if (event.hasTradeComplete()) {
            handle(event.getTradeComplete());
        } else if (event.hasSkillLevel()) {
            handle(event.getSkillLevel());
        } else if (event.hasItemsAdded()) {
            handle(event.getItemsAdded());
        } else if (event.hasBackpackFull()) {
            handle(event.getBackpackFull());
        } else if (event.hasCraftSuccess()) {
            handle(event.getCraftSuccess());
        } else if (event.hasGoldLoss()) {
            handle(event.getGoldLoss());
        } else if (event.hasPlayerLeave()) {
            handle(event.getPlayerLeave());
        } else if (event.hasQuestCompletion()) {
            handle(event.getQuestCompletion());
        } else if (event.hasMessageGroup()) {
            handle(event.getMessageGroup());
        } else if (event.hasCraftResult()) {
            handle(event.getCraftResult());
        } else if (event.hasEnchantResult()) {
            handle(event.getEnchantResult());
        } else if (event.hasLogoutError()) {
            // A logout error has no payload to read. Only the localized "logoutError" notice is
            // shown.
            showLogoutError();
        } else if (event.hasProjectileSpawn()) {
            handle(event.getProjectileSpawn());
        } else if (event.hasExperienceGain()) {
            handle(event.getExperienceGain());
        } else if (event.hasBackpackUpdate()) {
            handle(event.getBackpackUpdate());
        } else if (event.hasEntityPropertyUpdate()) {
            handle(event.getEntityPropertyUpdate());
        } else if (event.hasTeleport()) {
            handle(event.getTeleport());
        } else if (event.hasSpawnBatch()) {
            handle(event.getSpawnBatch());
        } else if (event.hasManaHealthUpdate()) {
            handle(event.getManaHealthUpdate());
        } else if (event.hasLevelUp()) {
            handle(event.getLevelUp());
        } else if (event.hasEntityList()) {
            handle(event.getEntityList());
        } else if (event.hasExperienceList()) {
            handle(event.getExperienceList());
        } else if (event.hasBuffApplied()) {
            handle(event.getBuffApplied());
        }
        // True is returned even when no flag matched and nothing changed.
        return true;
    }

    /**
     * Writes each returned item into the bank map under its own slot. A slot that is already
     * filled is overwritten, and slots not in the result keep their entries because the map is not
     * cleared first.
     */
    private void loadBank(EquipmentResult result) {
        Map<Integer, Item> map = state.getBank();
        for (Item item : result.getItems().getItemsList()) {
            map.put(item.getSlot(), item);
        }
        // The bank is marked open only after every returned item is in place.
        state.setBankOpen(true);
    }

    /**
     * Mana is tracked only for the player and is clamped at zero. For example, mana 10 with a loss
     * of 25 becomes 0. The floating effect is queued for any entity.
     */
    private void addManaLossEffect(MovableEntity entity,
            int amount, boolean critical) {
        if (entity.getId() == state.getPlayerId()) {
            int mana = Math.max(0, state.getMana() - amount);
            state.setMana(mana);
        }
        ManaLossMessage message = new ManaLossMessage(amount, critical,
                entity.getPosition(), 32);
        // This goes through the same stacking list as damage numbers, so a mana loss can merge
        // with an existing entry that accepts it.
        dispatchEffect(message);
    }

    private void showLogoutError() {
        String info = localizer.localize("logoutError");
        state.showMessage(new TextEntity(info));
    }

    /**
     * This handler stores the event's spawn info as the server status. It does not change the gold
     * value.
     */
    private void handle(GoldUpdate update) {
        state.setServerStatus(update.getSpawnInfo());
    }

    /**
     * For the player, the server-confirmed position always advances by the given direction. A
     * false flag drops the first queued walk step and returns before any Walker is created. A true
     * flag also advances the predicted position and continues to the entity step below.
     */
    private void handle(EntityUpdate message) {
        long id = message.getId();
        Direction location = message.getLocation();
        if (id == state.getPlayerId()) {
            // Track the position confirmed by the server
            Position confirmed = state.getServerPosition();
            confirmed = MovementUtil.positionOf(confirmed, location);
            state.setServerPosition(confirmed);
            boolean flag = message.getFlag();
            if (!flag) {
                walkQueue.removeFirstStep();
                return;
            }
            Position point = state.getPlayerPosition();
            point = MovementUtil.positionOf(point, location);
            state.setPlayerPosition(point);
        }
        // Entities that are not yet known are skipped, so no Walker is queued for them.
        MovableEntity entity = state.getEntities().get(id);
        if (entity == null) {
            return;
        }
        MovementUtil.stepAndTurn(entity, location);
        float groupSpeed;
        // A flagged update uses the fixed speed 0.05 instead of the entity's own speed.
        if (message.getFlag()) {
            groupSpeed = 0.05F;
        } else {
            groupSpeed = entity.getSpeed();
        }
        // Queue the movement of the entity
        Walker movement = new Walker(groupSpeed, location);
        // The walker is stored under the entity id so each entity's queued movements are kept
        // apart.
        MultiMapUtils.putInList(state.getWalkersByEntityId(), id, movement);
    }

    private void handle(EntitySpawn update) {
        addEntities(update.getEntitiesList());
    }

    /**
     * All entities are built into a temporary map first and then copied into the state. Because of
     * this, a repeated id in the message keeps its last entry and replaces any existing entity
     * with that id. Afterward each new entity is marked present, and any walkers stored under its
     * id are discarded.
     */
    private void addEntities(List<Entity> messages) {
        ResourceBundle resources = context.getBundle();
        ActorCache monsters;
        monsters = resources.getMonsters();
        SpriteCache npcs;
        npcs = resources.getNpcs();
        Map<Long, MovableEntity> map = new HashMap<>();
        for (Entity data : messages) {
            MovableEntity entity;
            entity = createEntity(data, monsters, npcs);
            map.put(data.getId(), entity);
        }
        state.getEntities().putAll(map);
        for (MovableEntity entity : map.values()) {
            PresenceUpdater.markIn(entity, state.getPresence());
            // Drop walkers queued before the entity was known
            state.getWalkersByEntityId().remove(entity.getId());
        }
    }

    /**
     * Player data gives a ColorEntity, and monster data gives an ActiveEntity with its monster
     * definition. Anything else takes the npc branch and is built as a StaticEntity from the npc
     * cache by the npc type id.
     */
    private MovableEntity createEntity(Entity data,
            ActorCache monsters, SpriteCache npcs) {
        if (data.hasPlayer()) {
            return new ColorEntity(data);
        }
        if (data.hasMonster()) {
            return new ActiveEntity(data, monsters.get(data.getMonster().getTypeId()));
        }
        return new StaticEntity(data, npcs.get(data.getNpc().getTypeId()));
    }

    /**
     * This only updates presence through the player id. The entity map itself is not changed here.
     */
    private void handle(PlayerLeave message) {
        PresenceUpdater.markOutByPlayerId(message.getPlayerId(), state);
    }

    /**
     * Each item is merged with whatever the loot map holds at the same slot. The event's gold is
     * then added to the current gold.
     */
    private void handle(LootUpdate message) {
        for (Item item : message.getItems().getItemsList()) {
            Item existing = state.getLoot().get(item.getSlot());
            state.getLoot().put(item.getSlot(), mergeItemStacks(existing, item));
        }
        state.setGold(state.getGold() + message.getGold());
    }

    /**
     * Stacks merge only when the type ids match. For example, 3 of type 7 plus 2 of type 7 gives
     * count 5 and keeps the added item's other fields. A different type, or an empty slot, simply
     * takes the added item, and the existing one is dropped.
     */
    private Item mergeItemStacks(Item existing, Item added) {
        if (existing == null || existing.getTypeId() != added.getTypeId()) {
            return added;
        }
        Item.Builder builder = added.toBuilder();
        int merged = added.getCount() + existing.getCount();
        builder.setCount(merged);
        return builder.build();
    }

    /**
     * The pending move is cleared before the status is checked, so it is also cleared on error.
     * Any status other than ERROR applies the move.
     */
    private void handle(SlotUpdateResult update) {
        MoveItem pending = state.getPendingSlotUpdate();
        state.setPendingSlotUpdate(null);
        SlotUpdateResult.Status status = update.getStatus();
        if (status == SlotUpdateResult.Status.ERROR) {
            String info = localizer.localize("syncError");
            state.showMessage(new TextEntity(info));
        } else {
            applyItemSlotUpdate(state, pending);
        }
    }

    /**
     * Moves the item between areas in two steps. It is taken out of the source area, then placed
     * in the target area at the requested slot.
     */
    private static void applyItemSlotUpdate(LevelState state,
            MoveItem update) {
        Item item = update.getItem();
        InventoryOps.removeItem(state, update.getSource(), item);
        InventoryOps.addItem(state, update.getTarget(), item, update.getSlot());
    }

    /**
     * The pending equip is read and cleared before the status check, so an error also leaves no
     * pending equip.
     */
    private void handle(EquipResult message) {
        Equip pending = state.getPendingEquip();
        state.setPendingEquip(null);
        EquipResult.Status status;
        status = message.getStatus();
        if (status == EquipResult.Status.ERROR) {
            String info = localizer.localize("syncError");
            state.showMessage(new TextEntity(info));
            return;
        }
        // The unequip runs before the equip. If the replaced and equipped items share a slot,
        // removing that slot afterward would delete the newly equipped item.
        if (pending.hasReplaced()) {
            unequipItem(pending);
        }
        if (pending.hasEquipped()) {
            equipItem(pending);
        }
    }

    /**
     * Records the newly equipped item under its own slot, then removes an equivalent single item
     * from the inventory.
     */
    private void equipItem(Equip message) {
        // Add the item to the equipped items
        EquippedItem added = message.getEquipped();
        state.getEquipment().put(added.getSlot(), added);
        // Take the item out of the inventory
        Map<Integer, Item> map = state.getInventory();
        Item.Builder builder = Item.newBuilder();
        builder.setCount(1);
        // The item given to removeItem carries the source slot, type and quality with count 1.
        builder.setSlot(message.getSourceSlot());
        builder.setTypeId(added.getTypeId());
        builder.setQuality(added.getQuality());
        InventoryOps.removeItem(map, builder.build());
    }

    /**
     * A Stamp is built from the message and the player's name. Its sender is checked against the
     * ignored tags before anything is stored, and an ignored sender is answered with a localized
     * notice instead.
     */
    private void handle(ChatMessage message) {
        Stamp chat;
        chat = new Stamp(message, state.getPlayer().getName());
        Tag sender = Tag.fromName(chat.getSender());
        if (state.getIgnored().contains(sender)) {
            String info = localizer.localize("playerIsIgnored");
            state.showMessage(new TextEntity(info));
            return;
        }
        List<Stamp> list;
        list = state.getChatLines().get(chat.getTag());
        if (list == null) {
            // The first line on a tag gets a new list. The put at the end of the method stores
            // that list in the chat map.
            list = new LinkedList<>();
        }
        list.add(chat);
        // Keep at most 500 entries per channel
        if (list.size() > 500) {
            list.remove(0);
        }
        state.getChatLines().put(chat.getTag(), list);
    }

    /**
     * Discards all world data and rebuilds it from the spawn message. Walkers are cleared before
     * the spawn entities are added. The server position becomes the spawn point, while the
     * predicted player position becomes the spawn point plus every pending step.
     */
    private void handle(WorldReset message) {
        // Clear old data
        state.getEntities().clear();
        state.setNpc(null);
        state.getFlyingProjectiles().clear();
        state.getTradeOffers().clear();
        state.getPhysics().reset();
        // The player's own queued walkers are moved to the orphans list before all walker lists
        // are cleared.
        clearWalkers();
        Position point = message.getSpawnPoint();
        state.setServerPosition(point);
        // Load spawn entities
        List<Entity> spawnEntities;
        spawnEntities = message.getEntitiesList();
        addEntities(spawnEntities);
        // Find the player entity
        long playerId = state.getPlayerId();
        Map<Long, MovableEntity> map;
        map = state.getEntities();
        ColorEntity player;
        // The spawn list must include the player's own entity as a ColorEntity; if it is
        // missing, player is null and the setPosition call at the end throws.
        player = (ColorEntity) map.get(playerId);
        walkQueue.setEntity(player);
        state.setPlayer(player);
        // Replay the pending steps on top of the spawn point
        List<Walker> walkers = walkQueue.getSteps();
        for (Walker walker : walkers) {
            Direction offset = walker.getFacing();
            point = MovementUtil.positionOf(point, offset);
        }
        // When the walk queue is empty, the loop does nothing and the player stands exactly on the
        // spawn point.
        state.setPlayerPosition(point);
        player.setPosition(point);
    }

    /**
     * The player's walker list must be read before clear(), because clear() removes it from the
     * map. Walkers queued for other entities are discarded.
     */
    private void clearWalkers() {
        long id = state.getPlayerId();
        List<Walker> walkers = state.getWalkersByEntityId().get(id);
        state.getWalkersByEntityId().clear();
        if (walkers != null) {
            state.getOrphans().addAll(walkers);
        }
    }

    /**
     * Unlike most results here, any status other than SUCCESSFUL counts as a failure. The pending
     * discard is cleared in both cases.
     */
    private void handle(DiscardResult message) {
        ItemAction pending = state.getPendingDiscard();
        state.setPendingDiscard(null);
        DiscardResult.Status status;
        status = message.getStatus();
        if (status != DiscardResult.Status.SUCCESSFUL) {
            String info = localizer.localize("syncError");
            state.showMessage(new TextEntity(info));
            return;
        }
        InventoryOps.removeItem(state.getInventory(), pending.getItem());
    }

    /**
     * There is no pending request to clear for a purchase. Each bought item goes into the
     * inventory at its own slot, then the price is subtracted from gold without a lower bound.
     */
    private void handle(PurchaseResult message) {
        PurchaseResult.Status status;
        status = message.getStatus();
        if (status == PurchaseResult.Status.ERROR) {
            String info = localizer.localize("syncError");
            state.showMessage(new TextEntity(info));
            return;
        }
        for (Item item : message.getItems().getItemsList()) {
            InventoryOps.addItem(state.getInventory(), item, item.getSlot());
        }
        int gold = state.getGold() - message.getPrice();
        state.setGold(gold);
    }

    /**
     * The sale price comes from the item definition times the sold count. For example, a price of
     * 15 and count 4 adds 60 gold. Gold is credited before the item is removed from the inventory.
     */
    private void handle(SaleResult message) {
        SellItem pending;
        pending = state.getPendingSale();
        state.setPendingSale(null);
        SaleResult.Status status;
        status = message.getStatus();
        if (status == SaleResult.Status.ERROR) {
            String info = localizer.localize("syncError");
            state.showMessage(new TextEntity(info));
            return;
        }
        ItemCache items = context.getBundle().getItems();
        Item item = pending.getItem();
        TeleportData.Entry definition = items.get(item.getTypeId());
        int sellPrice = definition.getPrice() * item.getCount();
        int totalPrice = state.getGold() + sellPrice;
        state.setGold(totalPrice);
        // Remove the sold item from the inventory
        InventoryOps.removeItem(state.getInventory(), item);
    }

    private void handle(QuestCompletion message) {
        // The pending learn-spell request is cleared before the status check, so it is cleared on
        // error as well.
        LearnSpell request = state.getPendingLearnSpell();
        state.setPendingLearnSpell(null);
        QuestCompletion.Status status = message.getStatus();
        if (status == QuestCompletion.Status.ERROR) {
            String info = localizer.localize("syncError");
            state.showMessage(new TextEntity(info));
            return;
        }
        Train spell = context.getBundle().getSpells().get(request.getSpellId());
        // Learning a spell costs its configured price in gold, and the spell id is then added
        // to the known spells.
        int gold = state.getGold() - spell.getCost();
        state.setGold(gold);
        state.getKnownSpells().add(spell.getId());
    }

    private void handle(EquipmentResult message) {
        // The pending NPC action is taken and cleared before the status check, as with the other
        // request results.
        NpcAction pending = state.getPendingAction();
        state.setPendingAction(null);
        EquipmentResult.Status status;
        status = message.getStatus();
        if (status == EquipmentResult.Status.ERROR) {
            String info = localizer.localize("syncError");
            state.showMessage(new TextEntity(info));
            return;
        }
        // A load request refills the bank map and marks the bank open; it takes precedence,
        // and at most one of deposit, withdraw or organize is applied otherwise.
        if (pending.hasAction()) {
            loadBank(message);
            return;
        }
        if (pending.hasDeposit()) {
            applyBankChange(pending.getDeposit());
        } else if (pending.hasWithdraw()) {
            applyBankChange(pending.getWithdraw());
        } else if (pending.hasOrganize()) {
            applyBankChange(pending.getOrganize());
        }
    }

    /**
     * A deposit moves the item from the inventory into the bank at the requested slot.
     */
    private void applyBankChange(NpcAction.Deposit message) {
        InventoryOps.removeItem(state.getInventory(), message.getItem());
        InventoryOps.addItem(state.getBank(), message.getItem(), message.getSlot());
    }

    /**
     * A withdraw moves the item from the bank into the inventory at the requested slot.
     */
    private void applyBankChange(NpcAction.Withdraw message) {
        Item item = message.getItem();
        InventoryOps.removeItem(state.getBank(), item);
        InventoryOps.addItem(state.getInventory(), item, message.getSlot());
    }

    /**
     * An organize moves the item within the bank. It is removed first and then placed at the new
     * slot in the same map.
     */
    private void applyBankChange(NpcAction.Organize message) {
        InventoryOps.removeItem(state.getBank(), message.getItem());
        InventoryOps.addItem(state.getBank(), message.getItem(), message.getSlot());
    }

    /**
     * Only SUCCESSFUL completes the craft. The recipe id is recorded, each listed ingredient is
     * removed, and the recipe's cost is subtracted. For example, gold 100 and cost 30 leave 70.
     */
    private void handle(CraftResult update) {
        CraftRequest pending = state.getCraftRequest();
        state.setCraftRequest(null);
        CraftResult.Status status;
        status = update.getStatus();
        if (status != CraftResult.Status.SUCCESSFUL) {
            String info = localizer.localize("syncError");
            state.showMessage(new TextEntity(info));
            return;
        }
        // The recipe id comes from the pending request, not from the result message.
        int id = pending.getRecipeId();
        state.getOutfits().add(id);
        // Consume the ingredients
        Map<Integer, Item> map = state.getInventory();
        for (Item item : update.getIngredientsList()) {
            InventoryOps.removeItem(map, item);
        }
        Shape recipe = context.getBundle().getOutfits().get(id);
        int newGold = state.getGold() - recipe.getCost();
        state.setGold(newGold);
    }

    /**
     * The change is applied only when the currently open NPC's id equals the request's player id.
     * The NPC index is then set to the value at the chosen option index of the matching shop
     * item's levels.
     */
    private void handle(EnchantResult result) {
        SpeechChoice request;
        request = state.getEnchantRequest();
        state.setEnchantRequest(null);
        EnchantResult.Status status = result.getStatus();
        if (status == EnchantResult.Status.ERROR) {
            String info = localizer.localize("syncError");
            state.showMessage(new TextEntity(info));
            return;
        }
        StaticEntity npc;
        npc = state.getNpc();
        if (npc != null && npc.getId() == request.getPlayerId()) {
            List<ShopItem> enchants = npc.getSource().getItemsList();
            ShopItem shopItem = findItemById(request.getStateId(), enchants);
            npc.setIndex(shopItem.getLevels(request.getOptionIndex()).getValue());
        }
    }

    /**
     * Linear search that returns the first shop item with the id. If none matches, it returns the
     * default instance instead of null.
     */
    private ShopItem findItemById(int id, List<ShopItem> list) {
        for (ShopItem shopItem : list) {
            if (shopItem.getId() == id) {
                return shopItem;
            }
        }
        return ShopItem.getDefaultInstance();
    }

    /**
     * The quest's state replaces any earlier state for the same quest id. A collectible and a map
     * icon are placed at the predicted player position.
     */
    private void handle(QuestProgress update) {
        int questId = update.getQuestId();
        state.getQuestStates().put(questId, update.getState());
        state.getCollectibles().add(new QuestMessage(state.getPlayerPosition(), 32));
        LinkEntity marker;
        marker = new LinkEntity(MapIcons.IconType.QUEST_UPDATE, state.getPlayerPosition(), 16.0F);
        state.getMapIcons().add(marker);
    }

    /**
     * The gold is always added. The recipe id is recorded only when the reward carries a recipe.
     */
    private void handle(GoldReward update) {
        int gold = state.getGold() + update.getGold();
        state.setGold(gold);
        if (update.hasRecipe()) {
            state.getOutfits().add(update.getRecipeId());
        }
    }

    /**
     * The pending claim is cleared first. A full backpack and a generic error each show their own
     * notice and stop. On success, items go to their own slots and the reward id is recorded.
     */
    private void handle(ClaimResult update) {
        ClaimRequest pending = state.getPendingClaim();
        state.setPendingClaim(null);
        ClaimResult.Status status = update.getStatus();
        if (status == ClaimResult.Status.BACKPACK_FULL) {
            String info = localizer.localize("backpackIsFull");
            state.showMessage(new TextEntity(info));
            return;
        }
        if (status == ClaimResult.Status.ERROR) {
            String info = localizer.localize("syncError");
            state.showMessage(new TextEntity(info));
            return;
        }
        for (Item data : update.getItems().getItemsList()) {
            InventoryOps.addItem(state.getInventory(), data, data.getSlot());
        }
        state.getClaimed().add(pending.getRewardId());
    }

    /**
     * Health is set to the server's absolute value without clamping. Unknown entities are skipped.
     */
    private void handle(HealthSync update) {
        MovableEntity entity;
        entity = state.getEntities().get(update.getId());
        if (entity == null) {
            return;
        }
        entity.setHealth(update.getHealth());
    }

    /**
     * This stores the event's target value as the current mana.
     */
    private void handle(Teleport update) {
        state.setMana(update.getTarget());
    }

    /**
     * Builds a projectile aimed at the target. Its path tiles come from a flood fill out from the
     * target, using the offsets for the ability key, the map index of the current world and the
     * tile signals. One projectile starts at once and repeat copies are queued with delays.
     */
    private void handle(ProjectileSpawn update) {
        ResourceBundle resources = context.getBundle();
        GroupCache areas;
        areas = resources.getAreas();
        SegmentCache maps;
        maps = resources.getMaps();
        SignalCache signals;
        signals = resources.getTiles();
        Set<Member> allowedOffsets;
        // These are the tile offsets the flood fill may use for this ability.
        allowedOffsets = areas.membersOf(update.getAbilityKey());
        // Use the current entity positions where the entities are known
        Position origin = findPosition(update.getOrigin(), update.getOriginId());
        Position positionTarget = findPosition(update.getTarget(), update.getTargetId());
        List<Position> tiles;
        tiles = FloodFill.findReachableTiles(positionTarget, allowedOffsets, maps.indexFor(state.getWorldId()), signals);
        int id = update.getSpriteId();
        int speed = update.getSpeed();
        TextureRegion region = context.getResources().getExplosions().getRegion(Integer.toString(id));
        // Frame count of the horizontal sprite strip
        int frameCount = region.getRegionWidth() / region.getRegionHeight();
        TrackEntity geometry;
        geometry = new TrackEntity(id, frameCount, tiles);
        ArcEntity entity;
        entity = new ArcEntity(speed, origin, positionTarget, geometry);
        state.getFlyingProjectiles().add(entity);
        // Repeated projectiles follow 0.1 seconds apart
        float time;
        // The first projectile starts at once and each repeat is delayed by a further 0.1 seconds,
        // so a repeat of 3 queues copies at 0.1, 0.2 and 0.3 seconds. All copies share the path
        // tiles and the origin and target resolved above, so later copies do not follow entities
        // that move in between.
        for (int i = 0; i < update.getRepeat(); i++) {
            TrackEntity repeatedGeometry;
            repeatedGeometry = new TrackEntity(id, frameCount, tiles);
            ArcEntity repeatedEntity;
            repeatedEntity = new ArcEntity(speed, origin,
                    positionTarget, repeatedGeometry);
            time = (i + 1) * 0.1F;
            state.getDelayedProjectiles().add(new PathEntity(time, repeatedEntity));
        }
    }

    /**
     * A known entity's current position is preferred over the position carried in the event, so
     * projectiles start from and aim at where entities are now.
     */
    private Position findPosition(Position position, long entityId) {
        MovableEntity entity;
        entity = state.getEntities().get(entityId);
        if (entity == null) {
            return position;
        }
        return entity.getPosition();
    }

    /**
     * Health drops by the amount and is clamped at zero. For example, 20 health hit for 35 becomes
     * 0. A mana-only hit (0 damage, 5 mana) shows just the mana effect. A hit with both values
     * shows both effects, and 0 with 0 shows a blocked hit.
     */
    private void handle(Damage update) {
        MovableEntity entity;
        entity = state.getEntities().get(update.getId());
        if (entity == null) {
            return;
        }
        int health = entity.getHealth();
        health -= update.getAmount();
        health = Math.max(0, health);
        entity.setHealth(health);
        int damage = update.getAmount();
        int manaDamage = update.getManaDamage();
        if (damage > 0 || manaDamage == 0) {
            addDamageEffect(entity, damage, update.getCritical());
        }
        if (manaDamage > 0) {
            addManaLossEffect(entity, update.getManaDamage(), update.getCritical());
        }
    }

    /**
     * Queues the damage number at the entity. A change of 0 also adds a BLOCKED icon at the same
     * position.
     */
    private void addDamageEffect(MovableEntity entity, int change, boolean critical) {
        dispatchEffect(new DamageMessage(change, critical, entity.getPosition(), 32));
        // A hit without damage was blocked
        if (change == 0) {
            LinkEntity marker = new LinkEntity(MapIcons.IconType.BLOCKED, entity.getPosition());
            state.getMapIcons().add(marker);
        }
    }

    /**
     * The new message is merged into the first queued entry that accepts it. Only when none does
     * is it appended as a new entry.
     */
    private void dispatchEffect(StackableMessage message) {
        List<StackableMessage> list = state.getDamageNumbers();
        for (StackableMessage currentMessage : list) {
            // Stack the new message on an existing one
            if (currentMessage.canStackWith(message)) {
                currentMessage.mergeWith(message);
                return;
            }
        }
        state.getDamageNumbers().add(message);
    }

    /**
     * Health is capped at the entity's maximum. For example, max 100, health 90 and +25 gives 100.
     * Mana is raised and capped only for the player. The floating numbers show the raw amounts
     * from the event, not the part actually applied.
     */
    private void handle(Regeneration update) {
        long key = update.getId();
        MovableEntity entity = state.getEntities().get(key);
        if (entity == null) {
            return;
        }
        // Limit the health to the maximum health
        int maximumHealth = ProgressColors.getMaxHealth(entity);
        entity.setHealth(Math.min(maximumHealth, entity.getHealth() + update.getHealth()));
        if (key == state.getPlayerId()) {
            ColorEntity player = state.getPlayer();
            int maximumMana = ProgressColors.getMaxMana(player.getLevel(), player.getVocation());
            int totalMana = Math.min(maximumMana, state.getMana() + update.getMana());
            state.setMana(totalMana);
        }
        if (update.hasMana()) {
            ResourceMessage message = new ResourceMessage(
                    update.getMana(), ResourceMessage.ResourceType.MANA,
                    entity.getPosition(), 32);
            state.getRegenerationNumbers().add(message);
        }
        if (update.hasHealth()) {
            ResourceMessage message = new ResourceMessage(
                    update.getHealth(), ResourceMessage.ResourceType.HEALTH,
                    entity.getPosition(), 32);
            state.getRegenerationNumbers().add(message);
        }
    }

    /**
     * A DEATH icon is added only for ColorEntity instances. Every known entity is then marked out
     * through its id.
     */
    private void handle(EntityDeath update) {
        MovableEntity entity;
        entity = state.getEntities().get(update.getId());
        if (entity == null) {
            return;
        }
        if (entity instanceof ColorEntity) {
            LinkEntity marker = new LinkEntity(MapIcons.IconType.DEATH, entity.getPosition());
            state.getMapIcons().add(marker);
        }
        PresenceUpdater.markOutByPlayerId(update.getId(), state);
    }

    private void handle(HealthChange message) {
        // The event is kept as the latest health change before its amount is taken from the
        // experience value.
        state.setLastHealthChange(message);
        long experience = state.getExperience();
        experience -= message.getAmount();
        // Experience is reduced without clamping, so it can drop below zero.
        state.setExperience(experience);
    }

    /**
     * Experience grows only when the target is the player. The floating experience number is shown
     * for any known entity.
     */
    private void handle(Heal message) {
        MovableEntity entity = state.getEntities().get(message.getId());
        if (entity == null) {
            return;
        }
        if (entity.getId() == state.getPlayerId()) {
            // The amount is added to the player's experience without a cap.
            long experience = state.getExperience();
            state.setExperience(experience + message.getAmount());
        }
        state.getExperienceNumbers().add(new ExperienceMessage(message.getAmount(), entity.getPosition(), 32));
    }

    /**
     * The entity is expected to be a ColorEntity, because the cast below throws ClassCastException
     * for any other kind. A level-up icon is placed at its position.
     */
    private void handle(LevelUp message) {
        MovableEntity entity;
        entity = state.getEntities().get(message.getId());
        if (entity == null) {
            return;
        }
        LinkEntity marker;
        marker = new LinkEntity(MapIcons.IconType.LEVEL, entity.getPosition(), 16.0F);
        state.getMapIcons().add(marker);
        ColorEntity activeEntity;
        activeEntity = (ColorEntity) entity;
        // The level is set first, so the maximum mana computed below uses the new level.
        activeEntity.setLevel(message.getLevel());
        // A level-up restores full health and mana
        activeEntity.setHealth(ProgressColors.getMaxHealth(activeEntity));
        if (activeEntity.getId() == state.getPlayerId()) {
            state.setMana(ProgressColors.getMaxMana(activeEntity.getLevel(), activeEntity.getVocation()));
        }
    }

    /**
     * Each effect replaces the marker stored under its type. Markers for types not named in the
     * message remain.
     */
    private void handle(AbilityUpdate message) {
        MovableEntity entity = state.getEntities().get(message.getId());
        if (entity == null) {
            return;
        }
        Map<Effect.Type, Marker> map;
        map = entity.getMarkers();
        for (Effect ability : message.getAbilitiesList()) {
            map.put(ability.getType(), new Marker(ability));
        }
    }

    /**
     * The new name is stored as the outfit of the entity, which must be a ColorEntity for the cast
     * to succeed.
     */
    private void handle(EntityRename message) {
        MovableEntity entity = state.getEntities().get(message.getId());
        if (entity == null) {
            return;
        }
        ((ColorEntity) entity).setOutfit(message.getName());
    }

    /**
     * ERROR and NOTHING_HAPPENS each show their own notice and stop. Any other status toggles the
     * destination in the toggled-tiles set.
     */
    private void handle(ToggleResult message) {
        MoveRequest target = state.getToggleRequest();
        state.setToggleRequest(null);
        ToggleResult.Status status = message.getStatus();
        if (status == ToggleResult.Status.ERROR) {
            String info = localizer.localize("syncError");
            state.showMessage(new TextEntity(info));
            return;
        }
        if (status == ToggleResult.Status.NOTHING_HAPPENS) {
            String info = localizer.localize("notPossible");
            state.showMessage(new TextEntity(info));
            return;
        }
        // Toggle membership of the target
        if (!state.getToggledTiles().remove(target.getDestination())) {
            state.getToggledTiles().add(target.getDestination());
        }
    }

    /**
     * The message is stored unchanged for later use.
     */
    private void handle(LocationChange message) {
        state.setLocationChange(message);
    }

    /**
     * A collectible and a quest icon are placed at the entity's current position. Unknown entities
     * are skipped.
     */
    private void handle(QuestUpdate message) {
        MovableEntity entity;
        entity = state.getEntities().get(message.getId());
        if (entity == null) {
            return;
        }
        Position position = entity.getPosition();
        state.getCollectibles().add(new QuestMessage(position, 32));
        state.getMapIcons().add(new LinkEntity(MapIcons.IconType.QUEST_UPDATE, position, 16.0F));
    }

    /**
     * A successful accept changes nothing here. Any other status ends the trade with an error
     * notice.
     */
    private void handle(TradeAccept message) {
        if (message.getStatus() != TradeAccept.Status.SUCCESSFUL) {
            showTradeError();
        }
    }

    /**
     * The offer is stored as a snapshot under its id and replaces any earlier offer with the same
     * id.
     */
    private void handle(TradeOffer message) {
        state.getTradeOffers().put(message.getId(), new Snapshot(message));
    }

    /**
     * A successful cancel changes nothing here. Any other status ends the trade with an error
     * notice.
     */
    private void handle(TradeCancel message) {
        if (message.getStatus() != TradeCancel.Status.SUCCESSFUL) {
            showTradeError();
        }
    }

    /**
     * Ends the trade, drops its offer, adds the received gold and credits, then swaps the items in
     * the backpack.
     */
    private void handle(TradeComplete message) {
        finishTrade("tradeSuccess");
        state.getTradeOffers().remove(message.getId());
        // Add received currency
        int totalGold;
        totalGold = state.getGold() + message.getGold();
        state.setGold(totalGold);
        int totalCredits;
        // The credits are added to the stored next id, and the sum is cast to int before it is
        // stored.
        totalCredits = (int) (state.getNextId() + message.getCredits());
        state.setNextId(totalCredits);
        // Remove given items from the backpack
        for (Item item : message.getGiven().getItemsList()) {
            InventoryOps.removeItem(state, MoveItem.Area.BACKPACK, item);
        }
        // Add received items to the backpack
        for (Item item : message.getReceived().getItemsList()) {
            InventoryOps.addItem(state, MoveItem.Area.BACKPACK, item, item.getSlot());
        }
    }

    /**
     * Clearing the level context and showing the localized text happen together for both success
     * and error.
     */
    private void finishTrade(String messageKey) {
        state.setLevelContext(null);
        String info = localizer.localize(messageKey);
        state.showMessage(new TextEntity(info));
    }

    private void handle(SkillLevel update) {
        SkillValue value = update.getValue();
        // The event's time left is stored as a float.
        state.getEventTimeLeft().put(value.getId(), (float) value.getLevel());
        // The reward set is chosen by the world id and the entry by skill id; a missing
        // entry yields the default, whose amount becomes the reward.
        Station rewards = context.getBundle().getWorlds().get(state.getWorldId());
        Station.Entry entry;
        entry = findReward(rewards, value.getId());
        // The event title is a label built from the chosen entry's amount.
        state.setEventTitle(new LabelEntity(entry.getAmount()));
    }

    /**
     * Linear search that returns the first entry whose skill id matches. If none matches, it
     * returns the default instance, so callers never get null from it.
     */
    public static Station.Entry findReward(Station rewards, int id) {
        for (Station.Entry entry : rewards.getEntriesList()) {
            if (entry.getSkillId() == id) {
                return entry;
            }
        }
        return Station.Entry.getDefaultInstance();
    }

    private void handle(ItemsConsumed update) {
        // Items are consumed when a quest delivery is answered.
        state.setPendingDelivery(null);
        // Each listed item is removed from the inventory.
        for (Item item : update.getItemsList()) {
            InventoryOps.removeItem(state.getInventory(), item);
        }
    }

    /**
     * The busy flag is cleared before the status is checked, so it is reset even when the backpack
     * is full. In that case the loot map is kept. On success the items go to their own backpack
     * slots and the loot map is emptied.
     */
    private void handle(LootResult update) {
        state.setBusy(false);
        if (update.getStatus() == LootResult.Status.BACKPACK_IS_FULL) {
            String info = localizer.localize("backpackIsFull");
            state.showMessage(new TextEntity(info));
            return;
        }
        for (Item item : update.getItems().getItemsList()) {
            InventoryOps.addItem(state, MoveItem.Area.BACKPACK, item, item.getSlot());
        }
        state.getLoot().clear();
    }

    /**
     * Both failure statuses stop before any item is added. On success the items go to their own
     * slots and the profile is marked as claimed.
     */
    private void handle(RewardResult update) {
        RewardResult.Status status;
        status = update.getStatus();
        if (status == RewardResult.Status.BACKPACK_IS_FULL) {
            String info = localizer.localize("backpackIsFull");
            state.showMessage(new TextEntity(info));
            return;
        }
        if (status == RewardResult.Status.ERROR) {
            String info = localizer.localize("syncError");
            state.showMessage(new TextEntity(info));
            return;
        }
        for (Item item : update.getItems().getItemsList()) {
            InventoryOps.addItem(state.getInventory(), item, item.getSlot());
        }
        Profile.Builder builder;
        // Protobuf messages are immutable, so the profile is copied into a builder, changed and
        // stored again as a new message.
        builder = state.getProfile().toBuilder();
        builder.setRewardClaimed(true);
        state.setProfile(builder.build());
    }

    /**
     * Gold is reduced without a lower bound. For example, 10 gold with a loss of 25 becomes -15.
     */
    private void handle(GoldLoss update) {
        int gold = state.getGold();
        gold -= update.getAmount();
        state.setGold(gold);
    }
}
