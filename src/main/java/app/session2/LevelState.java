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
import c.c.a.c.message.LongMessage;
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

/**
 * Mutable state of one level. Getters hand out the live collections, and LevelUpdater adds to and
 * removes from them in place, so nothing here is a snapshot.
 */
public class LevelState {

    private Equip stageData;
    private Purchase pendingDelivery;
    private ScaleEntity primaryShape;
    private ScaleEntity secondaryShape;
    private GameMessages.ItemAction timerState;
    private StaticEntity checkpoint;
    private SellItem spawnInfo;
    private GameMessages.LearnSpell bonusInfo;
    private GameMessages.NpcAction rewardInfo;
    private boolean completed;
    private GameMessages.CraftRequest scoreInfo;
    private GameMessages.SpeechChoice dropInfo;
    private GameMessages.MoveRequest zoneInfo;
    private GameMessages.ServerStatus.Code triggerInfo;
    private float elapsed;
    private GameMessages.HealthChange progressInfo;
    private GameMessages.ClaimRequest weatherInfo;
    private GameMessages.LocationChange ruleInfo;
    private boolean paused;
    private boolean ready;
    private Direction focusId;
    private LevelContext levelContext;
    private boolean shownHint;
    private boolean hasBonus;
    private boolean bossActive;
    private GameMessages.MoveItem hudInfo;
    private TextEntity cameraRig;
    private LabelEntity trigger;
    private boolean autoSave;
    private final int worldId;
    private long startTime;
    private Position spawnPoint;
    private Position checkpointPos;
    private long seed;
    private final long levelSeed;
    private final Map<Long, MovableEntity> entities;
    private final Map<Long, GateEntity> projectiles;
    private final Map<Long, List<Walker>> entityGroups;
    private final List<Walker> orphans;
    private ColorEntity player;
    private int lives;
    private long delay;
    private long lastFrame;
    private final List<StackableMessage> pathEvents;
    private final List<LongMessage> hazards;
    private final List<ArcEntity> moves;
    private final List<PathEntity> shadows;
    private final List<TrackEntity> portals;
    private final List<LinkEntity> springs;
    private final Map<Integer, ItemMessages.Item> spriteDefs;
    private final Map<Integer, ItemMessages.Item> sprites;
    private long timeLeft;
    private final Map<Slot, PlayerData.EquippedItem> animations;
    private final Set<Integer> layerIds;
    private final List<ResourceMessage> effects;
    private final Map<Integer, ItemMessages.Item> overlays;
    private final Map<Integer, Quest.State> tileStates;
    private final Set<Integer> locked;
    private final List<QuestMessage> collectibles;
    private final Set<Position> zones;
    private final Map<Tag, List<Stamp>> contacts;
    private final Set<Tag> activeContacts;
    private final Set<Integer> immunities;
    private final List<HotkeySlot> messages;
    private FollowMode followMode;
    private boolean autoFollow;
    private final PhysicsCache camera;
    private final Map<Long, Snapshot> watchers;
    private final Map<Integer, Float> scales;
    private final List<EmptyMessage> pending;
    private final long startSeed;
    private long nextId;
    private ProfileData.Profile track;
    private final Set<Integer> claimed = new HashSet<>();
    private final Map<Integer, Achievements.Achievement> achievements = new HashMap<>();

    /**
     * Builds the state from levelData. i becomes the world id and b goes only to the PhysicsCache.
     * Lists and maps not filled here start empty, and message fields without an initializer stay
     * null until their setter runs.
     */
    public LevelState(GameMessages.WorldLoad levelData, int i, List<MovableEntity> entities, boolean b) {
        autoSave = levelData.getAutoSave();
        worldId = i;
        startTime = levelData.getPlayerId();
        spawnPoint = levelData.getSpawnPoint();
        // Spawn point and checkpoint position start as the same tile. After that, setSpawnPoint
        // and setCheckpointPos change them separately.
        checkpointPos = spawnPoint;
        // Both read the same seed. seed can be replaced through setSeed, while levelSeed is final
        // and keeps the value the level was loaded with.
        seed = levelData.getSeed();
        levelSeed = levelData.getSeed();
        this.entities = new HashMap<>();
        // Keyed by entity id, so if the list holds two entities with the same id, the later one
        // replaces the earlier.
        for (MovableEntity entity : entities) {
            this.entities.put(entity.getId(), entity);
        }
        projectiles = new HashMap<>();
        entityGroups = new HashMap<>();
        orphans = new LinkedList<>();
        // The player is the entity whose id equals startTime. If none matches, player stays null;
        // if the match is not a ColorEntity, the cast throws ClassCastException. This scans the
        // list argument, not the map, so with duplicate ids the last match in the list wins.
        for (MovableEntity entity : entities) {
            if (entity.getId() == startTime) {
                player = (ColorEntity) entity;
            }
        }
        lives = levelData.getLives();
        // -1 marks both as not yet set. getPendingTime and getLastFrame return -1 until setDelay
        // or setLastFrame is called.
        delay = -1;
        lastFrame = -1;
        pathEvents = new LinkedList<>();
        hazards = new LinkedList<>();
        moves = new LinkedList<>();
        shadows = new LinkedList<>();
        portals = new LinkedList<>();
        springs = new LinkedList<>();
        spriteDefs = new HashMap<>();
        sprites = new HashMap<>();
        // Only sprites is filled from levelData; spriteDefs and overlays start empty.
        for (ItemMessages.Item entry : levelData.getSpriteData().getEntriesList()) {
            sprites.put(entry.getSlot(), entry);
        }
        timeLeft = levelData.getTimeLeft();
        animations = new HashMap<>();
        // Keyed by slot, so a later item for the same slot replaces the earlier one.
        for (PlayerData.EquippedItem item : levelData.getInventory().getItemsList()) {
            animations.put(item.getSlot(), item);
        }
        // TreeSet keeps layer ids in ascending order and drops duplicates, so iteration order does
        // not depend on input order.
        layerIds = new TreeSet<>(levelData.getLayers().getIdsList());
        effects = new LinkedList<>();
        overlays = new HashMap<>();
        tileStates = new HashMap<>();
        locked = new HashSet<>();
        // locked is filled in the same pass, so at load time every locked key is also a key of
        // tileStates.
        for (GameMessages.WorldLoad.QuestStates.Entry entry : levelData.getTileMap().getEntriesList()) {
            tileStates.put(entry.getKey(), entry.getValue());
            if (entry.getLocked()) {
                locked.add(entry.getKey());
            }
        }
        collectibles = new LinkedList<>();
        zones = new HashSet<>();
        contacts = new HashMap<>();
        activeContacts = new HashSet<>();
        // Copied into a new HashSet, so changes here do not reach the list held by levelData.
        immunities = new HashSet<>(levelData.getImmunityInfo().getIdsList());
        messages = new ArrayList<>();
        followMode = FollowMode.NO_FOLLOW;
        autoFollow = levelData.getAutoFollow();
        camera = new PhysicsCache(b);
        watchers = new HashMap<>();
        scales = new HashMap<>();
        // Stored as float because LevelUpdater.decayScales counts these down as floats and drops
        // an entry once it reaches zero or below.
        for (GameMessages.DecayEntry entry : levelData.getDecaysList()) {
            scales.put(entry.getId(), (float) entry.getValue());
        }
        pending = new LinkedList<>();
        startSeed = levelData.getStartSeed();
        nextId = levelData.getNextId();
        track = levelData.getTrack();
    }

    public long getLastFrame() {
        return lastFrame;
    }

    public PhysicsCache getPhysics() {
        return camera;
    }

    public GameMessages.LocationChange getRuleInfo() {
        return ruleInfo;
    }

    public int getGold() {
        return (int) timeLeft;
    }

    public List<ResourceMessage> getEffects() {
        return effects;
    }

    public List<HotkeySlot> getMessages() {
        return messages;
    }

    public Set<Tag> getActiveContacts() {
        return activeContacts;
    }

    public long getLevelSeed() {
        return levelSeed;
    }

    public Map<Integer, ItemMessages.Item> getLoot() {
        return spriteDefs;
    }

    public int getMana() {
        return lives;
    }

    public int getWorldId() {
        return worldId;
    }

    public GameMessages.MoveRequest getZoneInfo() {
        return zoneInfo;
    }

    public Map<Tag, List<Stamp>> getContacts() {
        return contacts;
    }

    public Map<Long, List<Walker>> getEntityGroups() {
        return entityGroups;
    }

    public GameMessages.MoveItem getHudInfo() {
        return hudInfo;
    }

    public Direction getFocusId() {
        return focusId;
    }

    public StaticEntity getCheckpoint() {
        return checkpoint;
    }

    public GameMessages.SpeechChoice getEnchantRequest() {
        return dropInfo;
    }

    public Set<Integer> getImmunities() {
        return immunities;
    }

    public ScaleEntity getPrimaryShape() {
        return primaryShape;
    }

    public List<Walker> getOrphans() {
        return orphans;
    }

    public ColorEntity getPlayer() {
        return player;
    }

    public long getStartTime() {
        return startTime;
    }

    public Map<Long, Snapshot> getWatchers() {
        return watchers;
    }

    public Position getSpawnPoint() {
        return spawnPoint;
    }

    public List<ArcEntity> getMoves() {
        return moves;
    }

    /**
     * Accumulates frame time; this class never resets it.
     */
    public void addElapsed(float v) {
        elapsed += v;
    }

    public List<EmptyMessage> getPending() {
        return pending;
    }

    /**
     * Moves only the checkpoint position; spawnPoint is left as it is.
     */
    public void setServerPosition(Position checkpointPos2) {
        checkpointPos = checkpointPos2;
    }

    public List<QuestMessage> getCollectibles() {
        return collectibles;
    }

    public LabelEntity getTrigger() {
        return trigger;
    }

    public Map<Integer, Quest.State> getQuestStates() {
        return tileStates;
    }

    public void setDelay(long l) {
        delay = l;
    }

    public SellItem getPendingSale() {
        return spawnInfo;
    }

    public Map<Integer, ItemMessages.Item> getBank() {
        return overlays;
    }

    public Position getCheckpointPos() {
        return checkpointPos;
    }

    public List<PathEntity> getShadows() {
        return shadows;
    }

    public long getStartSeed() {
        return startSeed;
    }

    public GameMessages.ClaimRequest getPendingClaim() {
        return weatherInfo;
    }

    public Set<Integer> getKnownSpells() {
        return layerIds;
    }

    public GameMessages.LearnSpell getQuestRequest() {
        return bonusInfo;
    }

    public TextEntity getCameraRig() {
        return cameraRig;
    }

    public Set<Integer> getLocked() {
        return locked;
    }

    /**
     * Returns the value stored by setDelay, or -1 until it is first set.
     */
    public long getPendingTime() {
        return delay;
    }

    public GameMessages.CraftRequest getCraftRequest() {
        return scoreInfo;
    }

    public LevelContext getLevelContext() {
        return levelContext;
    }

    public Map<Long, GateEntity> getProjectiles() {
        return projectiles;
    }

    public long getNextId() {
        return nextId;
    }

    public Map<Long, MovableEntity> getEntities() {
        return entities;
    }

    public Set<Position> getZones() {
        return zones;
    }

    /**
     * Collects each entity's position, not its id. The set is built fresh on every call, so
     * entities sharing a tile give one entry. createEntity uses it as the set of occupied tiles.
     */
    public Set<Position> collectEntityIds() {
        Set<Position> entityIds = new HashSet<>(entities.size());
        for (MovableEntity entity : entities.values()) {
            entityIds.add(entity.getPosition());
        }
        return entityIds;
    }

    public GameMessages.ItemAction getTimerState() {
        return timerState;
    }

    public GameMessages.NpcAction getPendingAction() {
        return rewardInfo;
    }

    public boolean isReady() {
        return ready;
    }

    public ProfileData.Profile getProfile() {
        return track;
    }

    public boolean isCompleted() {
        return completed;
    }

    public List<StackableMessage> getPathEvents() {
        return pathEvents;
    }

    public boolean isBankOpen() {
        return bossActive;
    }

    public GameMessages.HealthChange getProgressInfo() {
        return progressInfo;
    }

    public boolean hasBonus() {
        return hasBonus;
    }

    public GameMessages.ServerStatus.Code getTriggerInfo() {
        return triggerInfo;
    }

    public boolean isShownHint() {
        return shownHint;
    }

    public float getElapsed() {
        return elapsed;
    }

    public boolean isAutoFollow() {
        return autoFollow;
    }

    public Map<Slot, PlayerData.EquippedItem> getEquipment() {
        return animations;
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public Equip getPendingEquip() {
        return stageData;
    }

    public boolean isPaused() {
        return paused;
    }

    public long getSeed() {
        return seed;
    }

    public List<LongMessage> getHazards() {
        return hazards;
    }

    public List<TrackEntity> getPortals() {
        return portals;
    }

    public List<LinkEntity> getSprings() {
        return springs;
    }

    public FollowMode getFollowMode() {
        return followMode;
    }

    /**
     * Does not move checkpointPos. LevelUpdater.updateCheckpoint clears the checkpoint on its next
     * call if it is no longer within range 2 of the new spawn point.
     */
    public void setPlayerPosition(Position spawnPoint2) {
        spawnPoint = spawnPoint2;
    }

    public void setLastFrame(long l) {
        lastFrame = l;
    }

    public void setGold(long l) {
        timeLeft = l;
    }

    public Map<Integer, ItemMessages.Item> getInventory() {
        return sprites;
    }

    public void setShownHint(boolean b) {
        shownHint = b;
    }

    public void setAutoFollow(boolean b) {
        autoFollow = b;
    }

    public void setPaused(boolean b) {
        paused = b;
    }

    public void setSeed(long l) {
        seed = l;
    }

    public void setPrimaryShape(ScaleEntity primaryShape2) {
        primaryShape = primaryShape2;
    }

    public void setBankOpen(boolean b) {
        bossActive = b;
    }

    public void setHasBonus(boolean b) {
        hasBonus = b;
    }

    public void setNextId(long j) {
        nextId = j;
    }

    /**
     * A LevelUpdater built earlier keeps the player its WalkQueue was created with. Only
     * attachEntity reads this field afresh.
     */
    public void setPlayer(ColorEntity player2) {
        player = player2;
    }

    public ScaleEntity getSecondaryShape() {
        return secondaryShape;
    }

    public void setMana(int i) {
        lives = i;
    }

    public void setBusy(boolean b) {
        completed = b;
    }

    public void setPendingSlotUpdate(GameMessages.MoveItem hudInfo2) {
        hudInfo = hudInfo2;
    }

    public void showMessage(TextEntity cameraRig2) {
        cameraRig = cameraRig2;
    }

    public void setTrigger(LabelEntity trigger2) {
        trigger = trigger2;
    }

    public void setPendingEquip(Equip stageData2) {
        stageData = stageData2;
    }

    public void setSecondaryShape(ScaleEntity secondaryShape2) {
        secondaryShape = secondaryShape2;
    }

    public void setPendingDiscard(GameMessages.ItemAction timerState2) {
        timerState = timerState2;
    }

    public void setCheckpoint(StaticEntity checkpoint2) {
        checkpoint = checkpoint2;
    }

    public void setPendingSale(SellItem spawnInfo2) {
        spawnInfo = spawnInfo2;
    }

    public void setQuestRequest(GameMessages.LearnSpell bonusInfo2) {
        bonusInfo = bonusInfo2;
    }

    public void setPendingAction(GameMessages.NpcAction rewardInfo2) {
        rewardInfo = rewardInfo2;
    }

    public void setCraftRequest(GameMessages.CraftRequest scoreInfo2) {
        scoreInfo = scoreInfo2;
    }

    public void setEnchantRequest(GameMessages.SpeechChoice dropInfo2) {
        dropInfo = dropInfo2;
    }

    public void setToggleRequest(GameMessages.MoveRequest zoneInfo2) {
        zoneInfo = zoneInfo2;
    }

    public void setSpawnInfo(GameMessages.ServerStatus.Code triggerInfo2) {
        triggerInfo = triggerInfo2;
    }

    public void setLastHealthChange(GameMessages.HealthChange progressInfo2) {
        progressInfo = progressInfo2;
    }

    public void setPendingClaim(GameMessages.ClaimRequest weatherInfo2) {
        weatherInfo = weatherInfo2;
    }

    public void setLocation(GameMessages.LocationChange ruleInfo2) {
        ruleInfo = ruleInfo2;
    }

    public void setReady(boolean b) {
        ready = b;
    }

    public void setFocusId(Direction focusId2) {
        focusId = focusId2;
    }

    public void setFollowMode(FollowMode followMode2) {
        followMode = followMode2;
    }

    public void setLevelContext(LevelContext levelContext2) {
        levelContext = levelContext2;
    }

    public Map<Integer, Float> getScales() {
        return scales;
    }

    public void setProfile(ProfileData.Profile track2) {
        track = track2;
    }

    /**
     * Every level starts in NO_FOLLOW; the loaded autoFollow flag does not change that.
     */
    public enum FollowMode {NO_FOLLOW, FOLLOW_TARGET, FOLLOW_FRIENDLY_TARGET}

    /** Epoch seconds when read: the character's last-seen time when its session ends (ConnectingScreen). */
    public long getTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    /** The reward boxes claimed in this session (CLAIM_REWARD_BOX). */
    public Set<Integer> getClaimed() {
        return claimed;
    }

    /** The prefix of this world's regions in maps.atlas ("<world id>_floor<n>"). */
    public String getMapName() {
        return Integer.toString(worldId);
    }

    /** The ids of the quests whose state is completed. */
    public List<Integer> getCompletedOfferIds() {
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, Quest.State> entry : tileStates.entrySet()) {
            if (entry.getValue().getCompleted()) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    /** The player's achievements by id. */
    public Map<Integer, Achievements.Achievement> getAchievements() {
        return achievements;
    }

    /** The quest item delivery sent and not yet answered. */
    public Purchase getPendingDelivery() {
        return pendingDelivery;
    }

    public void setPendingDelivery(Purchase delivery) {
        pendingDelivery = delivery;
    }
}
