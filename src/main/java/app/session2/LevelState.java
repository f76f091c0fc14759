/*
 * Holds the client-side state of one level: the entity map and player, local and server positions,
 * items, equipment, quests, timed display lists and pending requests. The constructor fills it
 * from a WorldLoad message and an entity list. After that it changes only through setters or
 * through the maps, sets and lists the getters return, which are the fields themselves rather than
 * copies. LevelUpdater works on those collections each frame, ticking timed entries and removing
 * expired ones, and moves playerPosition as the player walks, so every collection here is shared
 * with it.
 */
package app.session2;

import app.entity.ColorEntity;
import app.common.protocol.messages.SellItem;
import app.common.protocol.messages.Equip;
import app.common.protocol.messages.Purchase;
import app.entity.ArcEntity;
import app.entity.TextEntity;
import app.entity.Snapshot;
import app.entity.GateEntity;
import app.entity.LabelEntity;
import app.entity.LinkEntity;
import app.entity.MovableEntity;
import app.entity.PathEntity;
import app.entity.ScaleEntity;
import app.entity.Stamp;
import app.entity.StaticEntity;
import app.entity.Tag;
import app.entity.TrackEntity;
import c.c.a.c.message.EmptyMessage;
import c.c.a.c.message.ExperienceMessage;
import c.c.a.c.message.QuestMessage;
import c.c.a.c.message.ResourceMessage;
import c.c.a.c.message.StackableMessage;
import app.common.model.equipment.slots.Equipment.Slot;
import app.game.rpc.groupfive.Quest;
import app.proto.rpc.achievements.Achievements;
import game.types.world.Geometry.Heading.Direction;
import game.types.world.Geometry.Position;
import c.c.movement.Walker;
import app.game.protocol.data.ui.hotkey.HotkeySlot;
import game.protocol.ItemMessages;
import app.rpc.protocol.ProfileData;
import app.rpc.protocol.PlayerData;
import game.protocol.GameMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class LevelState {

    /**
     * These request fields start null and are replaced only by their own setters. Nothing in this
     * class clears them, so each keeps its value until a caller stores null.
     */
    private Equip pendingEquip;
    private Purchase pendingDelivery;
    /**
     * Null while no cooldown runs; LevelUpdater.updateCooldowns ticks each one and sets it back to
     * null once it expires.
     */
    private ScaleEntity primaryCooldown;
    private ScaleEntity secondaryCooldown;
    private GameMessages.ItemAction pendingDiscard;
    private StaticEntity npc;
    private SellItem pendingSale;
    private GameMessages.LearnSpell pendingLearnSpell;
    private GameMessages.NpcAction pendingAction;
    private boolean busy;
    private GameMessages.CraftRequest craftRequest;
    private GameMessages.SpeechChoice enchantRequest;
    private GameMessages.MoveRequest toggleRequest;
    private GameMessages.ServerStatus.Code serverStatus;
    /**
     * Running sum of every addElapsed argument; no method here resets it.
     */
    private float elapsed;
    private GameMessages.HealthChange lastHealthChange;
    private GameMessages.ClaimRequest pendingClaim;
    private GameMessages.LocationChange locationChange;
    private boolean paused;
    private boolean ready;
    /**
     * Null until setFacing is first called; the constructor does not set it.
     */
    private Direction facing;
    /**
     * Null until setLevelContext runs.
     */
    private LevelContext levelContext;
    private boolean hotkeysPadded;
    private boolean hotkeysDuplicated;
    private boolean bankOpen;
    private GameMessages.MoveItem pendingSlotUpdate;
    /**
     * LevelUpdater sets message and eventTitle back to null once they expire, so null means none
     * is active.
     */
    private TextEntity message;
    private LabelEntity eventTitle;
    private boolean autoSave;
    /**
     * Used as the map index key in LevelUpdater.walkerFor and, as decimal text, by getMapName.
     */
    private final int worldId;
    private long playerId;
    /**
     * Changed locally as the player walks: LevelUpdater.attachEntity replaces it with the tile one
     * step in the walked direction.
     */
    private Position playerPosition;
    /**
     * LevelUpdater.markDistantEntitiesOut measures entity distance from this position; it moves
     * only through setServerPosition.
     */
    private Position serverPosition;
    private long experience;
    private final long loadedExperience;
    /**
     * Entities keyed by id. LevelUpdater.updatePresence deletes an entry once the presence gate
     * under the same id expires on the OUT side.
     */
    private final Map<Long, MovableEntity> entities;
    private final Map<Long, GateEntity> presence;
    /**
     * LevelUpdater.attachEntity appends walkers to these lists, and updateWalkers deletes a key
     * once its list is empty.
     */
    private final Map<Long, List<Walker>> walkersByEntityId;
    /**
     * LevelUpdater.updateOrphans advances these walkers and drops each once its walk finishes;
     * they are not keyed to any entity.
     */
    private final List<Walker> orphans;
    private ColorEntity player;
    private int mana;
    private long targetId;
    private long markedTargetId;
    /**
     * Timed lists: LevelUpdater ticks each element and removes it once it has expired. Expired
     * items are collected first and removed after the loop, because removing inside the for-each
     * would throw ConcurrentModificationException.
     */
    private final List<StackableMessage> damageNumbers;
    private final List<ExperienceMessage> experienceNumbers;
    private final List<ArcEntity> flyingProjectiles;
    private final List<PathEntity> delayedProjectiles;
    private final List<TrackEntity> explosions;
    private final List<LinkEntity> mapIcons;
    private final Map<Integer, ItemMessages.Item> loot;
    private final Map<Integer, ItemMessages.Item> inventory;
    private long gold;
    private final Map<Slot, PlayerData.EquippedItem> equipment;
    private final Set<Integer> knownSpells;
    private final List<ResourceMessage> regenerationNumbers;
    private final Map<Integer, ItemMessages.Item> bank;
    /**
     * Quest states keyed by the entry key from levelData; getCompletedOfferIds scans it on every
     * call.
     */
    private final Map<Integer, Quest.State> questStates;
    /**
     * Holds the keys flagged locked at load time. Later changes to questStates do not update it,
     * so callers keep it in step through getLocked.
     */
    private final Set<Integer> locked;
    private final List<QuestMessage> collectibles;
    private final Set<Position> toggledTiles;
    /**
     * Each Tag maps to its own list of Stamps; starts empty.
     */
    private final Map<Tag, List<Stamp>> chatLines;
    private final Set<Tag> ignored;
    private final Set<Integer> outfits;
    private final List<HotkeySlot> hotkeys;
    /**
     * Starts at NO_FOLLOW regardless of autoFollow, which is loaded separately from levelData.
     */
    private FollowMode followMode;
    private boolean autoFollow;
    private final PhysicsCache physics;
    private final Map<Long, Snapshot> tradeOffers;
    private final Map<Integer, Float> eventTimeLeft;
    private final List<EmptyMessage> pending;
    /**
     * startSeed stays fixed after load; nextId can be replaced through setNextId, and nothing in
     * this class increments it.
     */
    private final long startSeed;
    private long nextId;
    private ProfileData.Profile profile;
    /**
     * claimed and achievements are created empty at declaration and are not filled from levelData;
     * they grow only through the returned collections.
     */
    private final Set<Integer> claimed = new HashSet<>();
    private final Map<Integer, Achievements.Achievement> achievements = new HashMap<>();

    /**
     * Copies what it needs out of levelData. i becomes worldId, and b only configures the
     * PhysicsCache. The entities list is indexed by id, so when two entities share an id the later
     * one is kept in the map. LevelUpdater's constructor reads getPlayer() for its WalkQueue, and
     * attachEntity needs a non-null player, which is found only if the list holds an entity with
     * the player id.
     */
    public LevelState(GameMessages.WorldLoad levelData, int i, List<MovableEntity> entities, boolean b) {
        autoSave = levelData.getAutoSave();
        worldId = i;
        playerId = levelData.getPlayerId();
        playerPosition = levelData.getSpawnPoint();
        // Player position and server position start as the same tile. After that, setPlayerPosition
        // and setServerPosition change them separately.
        serverPosition = playerPosition;
        // Both read the same experience. experience can be replaced through setExperience, while loadedExperience is final
        // and keeps the value the level was loaded with.
        experience = levelData.getSeed();
        loadedExperience = levelData.getSeed();
        this.entities = new HashMap<>();
        for (MovableEntity entity : entities) {
            this.entities.put(entity.getId(), entity);
        }
        presence = new HashMap<>();
        // walkersByEntityId and orphans start empty; walkers arrive later through LevelUpdater.
        walkersByEntityId = new HashMap<>();
        orphans = new LinkedList<>();
        // The player is the entity whose id equals playerId. If none matches, player stays null;
        // if the match is not a ColorEntity, the cast throws ClassCastException. This scans the
        // list argument, not the map, so with duplicate ids the last match in the list wins.
        for (MovableEntity entity : entities) {
            if (entity.getId() == playerId) {
                player = (ColorEntity) entity;
            }
        }
        mana = levelData.getLives();
        // -1 marks both as not yet set. getTargetId and getMarkedTargetId return -1 until setTargetId
        // or setMarkedTargetId is called.
        targetId = -1;
        markedTargetId = -1;
        damageNumbers = new LinkedList<>();
        experienceNumbers = new LinkedList<>();
        flyingProjectiles = new LinkedList<>();
        delayedProjectiles = new LinkedList<>();
        explosions = new LinkedList<>();
        mapIcons = new LinkedList<>();
        loot = new HashMap<>();
        inventory = new HashMap<>();
        // Only inventory is filled from levelData; loot and bank start empty.
        for (ItemMessages.Item entry : levelData.getSpriteData().getEntriesList()) {
            // Keyed by slot, so when two entries share a slot only the later one stays.
            inventory.put(entry.getSlot(), entry);
        }
        gold = levelData.getTimeLeft();
        equipment = new HashMap<>();
        for (PlayerData.EquippedItem item : levelData.getInventory().getItemsList()) {
            // Equipment follows the same rule: one item per slot, and the last one listed wins.
            equipment.put(item.getSlot(), item);
        }
        // TreeSet keeps spell ids in ascending order and drops duplicates, so iteration order does
        // not depend on input order.
        knownSpells = new TreeSet<>(levelData.getLayers().getIdsList());
        regenerationNumbers = new LinkedList<>();
        bank = new HashMap<>();
        questStates = new HashMap<>();
        locked = new HashSet<>();
        // locked is filled in the same pass, so at load time every locked key is also a key of
        // questStates.
        for (GameMessages.WorldLoad.QuestStates.Entry entry : levelData.getTileMap().getEntriesList()) {
            questStates.put(entry.getKey(), entry.getValue());
            if (entry.getLocked()) {
                locked.add(entry.getKey());
            }
        }
        collectibles = new LinkedList<>();
        toggledTiles = new HashSet<>();
        chatLines = new HashMap<>();
        ignored = new HashSet<>();
        // HashSet, unlike knownSpells: duplicates are dropped but no order is kept.
        outfits = new HashSet<>(levelData.getImmunityInfo().getIdsList());
        hotkeys = new ArrayList<>();
        followMode = FollowMode.NO_FOLLOW;
        autoFollow = levelData.getAutoFollow();
        physics = new PhysicsCache(b);
        tradeOffers = new HashMap<>();
        eventTimeLeft = new HashMap<>();
        // Stored as float because LevelUpdater.countDownEvents counts these down as floats and drops
        // an entry once it reaches zero or below.
        for (GameMessages.DecayEntry entry : levelData.getDecaysList()) {
            // The float conversion loses precision for large values: 16_777_217 becomes
            // 16_777_216.0f.
            eventTimeLeft.put(entry.getId(), (float) entry.getValue());
        }
        pending = new LinkedList<>();
        startSeed = levelData.getStartSeed();
        nextId = levelData.getNextId();
        profile = levelData.getTrack();
    }

    public long getMarkedTargetId() {
        return markedTargetId;
    }

    public PhysicsCache getPhysics() {
        return physics;
    }

    public GameMessages.LocationChange getLocationChange() {
        return locationChange;
    }

    /**
     * Narrows the stored long to int, so totals above Integer.MAX_VALUE wrap: 3_000_000_000 comes
     * back as -1_294_967_296.
     */
    public int getGold() {
        return (int) gold;
    }

    public List<ResourceMessage> getRegenerationNumbers() {
        return regenerationNumbers;
    }

    /**
     * Starts empty. hotkeysPadded and hotkeysDuplicated are separate flags set only by their
     * setters and are not derived from this list.
     */
    public List<HotkeySlot> getHotkeys() {
        return hotkeys;
    }

    public Set<Tag> getIgnored() {
        return ignored;
    }

    public long getLoadedExperience() {
        return loadedExperience;
    }

    public Map<Integer, ItemMessages.Item> getLoot() {
        return loot;
    }

    public int getMana() {
        return mana;
    }

    public int getWorldId() {
        return worldId;
    }

    public GameMessages.MoveRequest getToggleRequest() {
        return toggleRequest;
    }

    public Map<Tag, List<Stamp>> getChatLines() {
        return chatLines;
    }

    public Map<Long, List<Walker>> getWalkersByEntityId() {
        return walkersByEntityId;
    }

    public GameMessages.MoveItem getPendingSlotUpdate() {
        return pendingSlotUpdate;
    }

    public Direction getFacing() {
        return facing;
    }

    public StaticEntity getNpc() {
        return npc;
    }

    public GameMessages.SpeechChoice getEnchantRequest() {
        return enchantRequest;
    }

    public Set<Integer> getOutfits() {
        return outfits;
    }

    public ScaleEntity getPrimaryCooldown() {
        return primaryCooldown;
    }

    public List<Walker> getOrphans() {
        return orphans;
    }

    public ColorEntity getPlayer() {
        return player;
    }

    public long getPlayerId() {
        return playerId;
    }

    /**
     * Live map of Snapshots keyed by long ids; starts empty and is filled only by callers.
     */
    public Map<Long, Snapshot> getTradeOffers() {
        return tradeOffers;
    }

    public Position getPlayerPosition() {
        return playerPosition;
    }

    public List<ArcEntity> getFlyingProjectiles() {
        return flyingProjectiles;
    }

    /**
     * Accumulates with float precision; a negative v lowers the total.
     */
    public void addElapsed(float v) {
        elapsed += v;
    }

    public List<EmptyMessage> getPending() {
        return pending;
    }

    /**
     * Moves only the server position; playerPosition is left as it is.
     */
    public void setServerPosition(Position value) {
        serverPosition = value;
    }

    public List<QuestMessage> getCollectibles() {
        return collectibles;
    }

    public LabelEntity getEventTitle() {
        return eventTitle;
    }

    public Map<Integer, Quest.State> getQuestStates() {
        return questStates;
    }

    /**
     * Stores any value unchecked; passing -1 brings back the unset marker the constructor uses.
     */
    public void setTargetId(long l) {
        targetId = l;
    }

    public SellItem getPendingSale() {
        return pendingSale;
    }

    public Map<Integer, ItemMessages.Item> getBank() {
        return bank;
    }

    public Position getServerPosition() {
        return serverPosition;
    }

    public List<PathEntity> getDelayedProjectiles() {
        return delayedProjectiles;
    }

    public long getStartSeed() {
        return startSeed;
    }

    public GameMessages.ClaimRequest getPendingClaim() {
        return pendingClaim;
    }

    public Set<Integer> getKnownSpells() {
        return knownSpells;
    }

    public GameMessages.LearnSpell getPendingLearnSpell() {
        return pendingLearnSpell;
    }

    public TextEntity getMessage() {
        return message;
    }

    public Set<Integer> getLocked() {
        return locked;
    }

    /**
     * Returns the value stored by setTargetId, or -1 until it is first set.
     */
    public long getTargetId() {
        return targetId;
    }

    public GameMessages.CraftRequest getCraftRequest() {
        return craftRequest;
    }

    public LevelContext getLevelContext() {
        return levelContext;
    }

    public Map<Long, GateEntity> getPresence() {
        return presence;
    }

    public long getNextId() {
        return nextId;
    }

    public Map<Long, MovableEntity> getEntities() {
        return entities;
    }

    public Set<Position> getToggledTiles() {
        return toggledTiles;
    }

    /**
     * Returns the tile positions entities stand on, not their ids; two entities on one tile give a
     * single entry. LevelUpdater.walkerFor passes the set to isObstructed to refuse moves onto
     * occupied tiles. The set is sized to entities.size() so it need not grow while it is filled.
     */
    public Set<Position> collectEntityIds() {
        Set<Position> entityIds = new HashSet<>(entities.size());
        for (MovableEntity entity : entities.values()) {
            entityIds.add(entity.getPosition());
        }
        return entityIds;
    }

    public GameMessages.ItemAction getPendingDiscard() {
        return pendingDiscard;
    }

    public GameMessages.NpcAction getPendingAction() {
        return pendingAction;
    }

    public boolean isReady() {
        return ready;
    }

    public ProfileData.Profile getProfile() {
        return profile;
    }

    public boolean isBusy() {
        return busy;
    }

    public List<StackableMessage> getDamageNumbers() {
        return damageNumbers;
    }

    public boolean isBankOpen() {
        return bankOpen;
    }

    /**
     * Null until setLastHealthChange runs; holds only the most recent change.
     */
    public GameMessages.HealthChange getLastHealthChange() {
        return lastHealthChange;
    }

    public boolean isHotkeysDuplicated() {
        return hotkeysDuplicated;
    }

    /**
     * Null until setServerStatus first runs.
     */
    public GameMessages.ServerStatus.Code getServerStatus() {
        return serverStatus;
    }

    public boolean isHotkeysPadded() {
        return hotkeysPadded;
    }

    public float getElapsed() {
        return elapsed;
    }

    public boolean isAutoFollow() {
        return autoFollow;
    }

    public Map<Slot, PlayerData.EquippedItem> getEquipment() {
        return equipment;
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public Equip getPendingEquip() {
        return pendingEquip;
    }

    public boolean isPaused() {
        return paused;
    }

    public long getExperience() {
        return experience;
    }

    public List<ExperienceMessage> getExperienceNumbers() {
        return experienceNumbers;
    }

    public List<TrackEntity> getExplosions() {
        return explosions;
    }

    public List<LinkEntity> getMapIcons() {
        return mapIcons;
    }

    public FollowMode getFollowMode() {
        return followMode;
    }

    /**
     * Does not move serverPosition. LevelUpdater.updateNpc clears the npc on its next
     * call if it is no longer within range 2 of the new player position.
     */
    public void setPlayerPosition(Position value) {
        playerPosition = value;
    }

    /**
     * Works like setTargetId but for markedTargetId; -1 again means unset.
     */
    public void setMarkedTargetId(long l) {
        markedTargetId = l;
    }

    /**
     * Takes a long, while getGold hands back an int.
     */
    public void setGold(long l) {
        gold = l;
    }

    public Map<Integer, ItemMessages.Item> getInventory() {
        return inventory;
    }

    public void setHotkeysPadded(boolean b) {
        hotkeysPadded = b;
    }

    public void setAutoFollow(boolean b) {
        autoFollow = b;
    }

    public void setPaused(boolean b) {
        paused = b;
    }

    /**
     * Only experience changes; loadedExperience keeps the load-time value, so the two differ after
     * this call.
     */
    public void setExperience(long l) {
        experience = l;
    }

    /**
     * Null cancels the primary cooldown; a non-null value is ticked by the next
     * LevelUpdater.updateCooldowns call.
     */
    public void setPrimaryCooldown(ScaleEntity value) {
        primaryCooldown = value;
    }

    public void setBankOpen(boolean b) {
        bankOpen = b;
    }

    public void setHotkeysDuplicated(boolean b) {
        hotkeysDuplicated = b;
    }

    public void setNextId(long j) {
        nextId = j;
    }

    /**
     * Replaces player only: the entities map is untouched, and the WalkQueue that LevelUpdater
     * built from the earlier player is not rebuilt.
     */
    public void setPlayer(ColorEntity value) {
        player = value;
    }

    public ScaleEntity getSecondaryCooldown() {
        return secondaryCooldown;
    }

    /**
     * Stored as is, with no bounds check.
     */
    public void setMana(int i) {
        mana = i;
    }

    public void setBusy(boolean b) {
        busy = b;
    }

    public void setPendingSlotUpdate(GameMessages.MoveItem value) {
        pendingSlotUpdate = value;
    }

    /**
     * Replaces the active message at once; null clears it, as LevelUpdater.updateMessage does when
     * the message expires.
     */
    public void showMessage(TextEntity value) {
        message = value;
    }

    /**
     * Replaces the active title; LevelUpdater.updateEventTitle sets it back to null once it
     * expires.
     */
    public void setEventTitle(LabelEntity value) {
        eventTitle = value;
    }

    public void setPendingEquip(Equip value) {
        pendingEquip = value;
    }

    public void setSecondaryCooldown(ScaleEntity value) {
        secondaryCooldown = value;
    }

    public void setPendingDiscard(GameMessages.ItemAction value) {
        pendingDiscard = value;
    }

    public void setNpc(StaticEntity value) {
        npc = value;
    }

    public void setPendingSale(SellItem value) {
        pendingSale = value;
    }

    public void setPendingLearnSpell(GameMessages.LearnSpell value) {
        pendingLearnSpell = value;
    }

    public void setPendingAction(GameMessages.NpcAction value) {
        pendingAction = value;
    }

    public void setCraftRequest(GameMessages.CraftRequest value) {
        craftRequest = value;
    }

    public void setEnchantRequest(GameMessages.SpeechChoice value) {
        enchantRequest = value;
    }

    public void setToggleRequest(GameMessages.MoveRequest value) {
        toggleRequest = value;
    }

    public void setServerStatus(GameMessages.ServerStatus.Code value) {
        serverStatus = value;
    }

    public void setLastHealthChange(GameMessages.HealthChange value) {
        lastHealthChange = value;
    }

    public void setPendingClaim(GameMessages.ClaimRequest value) {
        pendingClaim = value;
    }

    public void setLocationChange(GameMessages.LocationChange value) {
        locationChange = value;
    }

    public void setReady(boolean b) {
        ready = b;
    }

    public void setFacing(Direction value) {
        facing = value;
    }

    public void setFollowMode(FollowMode value) {
        followMode = value;
    }

    public void setLevelContext(LevelContext value) {
        levelContext = value;
    }

    public Map<Integer, Float> getEventTimeLeft() {
        return eventTimeLeft;
    }

    public void setProfile(ProfileData.Profile value) {
        profile = value;
    }

    /**
     * The state starts at NO_FOLLOW and moves between these values only through setFollowMode.
     */
    public enum FollowMode {NO_FOLLOW, FOLLOW_TARGET, FOLLOW_FRIENDLY_TARGET}

    /** Epoch seconds when read: the character's last-seen time when its session ends (ConnectingScreen). */
    public long getTimestamp() {
        // Computed on each call, not stored; integer division drops the milliseconds, so 12_999 ms
        // gives 12.
        return System.currentTimeMillis() / 1000;
    }

    /** The reward boxes claimed in this session (CLAIM_REWARD_BOX). */
    public Set<Integer> getClaimed() {
        return claimed;
    }

    /** The prefix of this world's regions in maps.atlas ("<world id>_floor<n>"). */
    public String getMapName() {
        // Plain decimal text of worldId with no padding, so world 7 gives "7".
        return Integer.toString(worldId);
    }

    /** The ids of the quests whose state is completed. */
    public List<Integer> getCompletedOfferIds() {
        // A new list is built on each call, so changing it does not touch questStates; its order
        // follows HashMap iteration and is unspecified.
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, Quest.State> entry : questStates.entrySet()) {
            // Entries whose state reports getCompleted() false are skipped; locked entries are
            // included when completed.
            if (entry.getValue().getCompleted()) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    /** The player's achievements by id. */
    public Map<Integer, Achievements.Achievement> getAchievements() {
        // Returns the live map, which starts empty.
        return achievements;
    }

    /** The quest item delivery sent and not yet answered. */
    public Purchase getPendingDelivery() {
        return pendingDelivery;
    }

    /**
     * Null clears the pending delivery; no check is made that one was already set.
     */
    public void setPendingDelivery(Purchase delivery) {
        pendingDelivery = delivery;
    }
}
