package standin;

import app.game.util.ExperienceTable;
import app.game.util.ProgressColors;
import app.common.model.equipment.slots.Equipment.Slot;
import app.model.protocol.OutfitProtos;
import app.game.rpc.groupfive.Quest;
import game.protocol.ItemMessages;
import app.rpc.protocol.PlayerData;
import game.data.actor.Actors;
import game.data.actor.Sprites;
import app.data.client.quest.model.QuestDefinition;
import app.data.shared.quest.model.QuestReward;
import app.rpc.protocol.ProfileData;
import game.data.station.Stations;
import game.data.segment.Segments;
import game.data.segment.Signals;
import game.data.train.Trains;
import app.common.def.item.TeleportData;
import game.protocol.GameMessages;
import game.protocol.GameMessages.LegacyServerMessage;
import game.types.player.Titles;
import game.types.world.Appearances;
import game.types.world.Geometry;

import com.google.protobuf.Message;
import com.google.protobuf.Parser;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in server part: the world, kept in memory and built from the client's own data files
 * (data/*.data on the class path). One map (world 1 of maps.data), the players logged in, a
 * monster and the NPCs of npcs.data near the spawn point. Callers synchronize on the instance; a timer thread
 * runs combat and regeneration once a second.
 */
class World {

    static final int WORLD_ID = 1, SIZE = 16, BACKPACK_SLOTS = 20, VIEW = 8, NPC_REACH = 2;
    /** How far a tile can be used: five tiles each way, as the client's WorldPanel.tryMoveTo measures it. */
    static final int TILE_REACH = 5;
    static final Geometry.Position SPAWN = point(4, 5);

    /** An entity on the map: a player, a monster or an NPC. */
    static class Creature {
        long id;
        Geometry.Position position;
        Geometry.Heading.Direction direction = Geometry.Heading.Direction.SOUTH;
        int health, maxHealth, level = 1, typeId;
        Geometry.Position home;
        Player player;
        long targetId = -1;
        int respawnIn;
    }

    /** A logged-in character and what the world keeps of it. */
    static class Player {
        Accounts.Character character;
        Consumer<LegacyServerMessage> out;
        Creature body;
        long experience, gold = 100;
        int mana, maxMana;
        Titles.Title.Type title;
        OutfitProtos.Outfit outfit = OutfitProtos.Outfit.newBuilder().setId(1).build();
        final Map<Integer, ItemMessages.Item> backpack = new TreeMap<>(), loot = new TreeMap<>(), bank = new TreeMap<>();
        final Map<Slot, PlayerData.EquippedItem> equipped = new HashMap<>();
        final Set<Integer> spells = new HashSet<>(), outfits = new HashSet<>();
        final Map<Integer, Quest.State> quests = new HashMap<>();
        boolean peaceful, dead;
        GameMessages.TradeOffer offer;
        long offerTo = -1, acceptedRevision = -1;
        int revision;
    }

    final Map<Long, Creature> creatures = new HashMap<>();
    final Map<Integer, TeleportData.Entry> items = new HashMap<>();
    final Map<Integer, Trains.Train> spells = new HashMap<>();
    final Map<Integer, QuestDefinition> quests = new HashMap<>();
    final Map<Integer, Actors.Actor> monsters = new HashMap<>();
    final Map<Integer, Sprites.Sprite> npcs = new HashMap<>();
    private final Map<Integer, Signals.Signal> tiles = new HashMap<>();
    private final Set<Geometry.Position> walls = new HashSet<>(), usable = new HashSet<>();
    /** What each character that was in the world keeps while the stand-in runs, as a game server stores it. */
    private final Map<Accounts.Character, Player> kept = new HashMap<>();
    private long nextId = 1;
    /** The map events of this world (worlds.data) and, for each one running, when it ends (milliseconds). */
    private final List<Integer> events = new ArrayList<>();
    private final Map<Integer, Long> eventEnds = new TreeMap<>();
    static final int EVENT_SECONDS = 600;
    /** The day each character last claimed its daily reward, by name: kept across logins. */
    private final Map<String, LocalDate> rewardDays = new HashMap<>();

    World() throws IOException {
        for (TeleportData.Entry v : read("items", TeleportData.Entry.parser())) items.put(v.getId(), v);
        for (Trains.Train t : read("spells", Trains.Train.parser())) spells.put(t.getId(), t);
        for (QuestDefinition q : read("quests", QuestDefinition.parser())) quests.put(q.getId(), q);
        for (Actors.Actor a : read("monsters", Actors.Actor.parser())) monsters.put(a.getId(), a);
        for (Sprites.Sprite s : read("npcs", Sprites.Sprite.parser())) npcs.put(s.getId(), s);
        for (Signals.Signal s : read("tiles", Signals.Signal.parser())) tiles.put(s.getId(), s);
        for (Stations.Station s : read("worlds", Stations.Station.parser())) if (s.getId() == WORLD_ID) s.getEntriesList().forEach(e -> events.add(e.getSkillId()));
        for (Segments.Segment map : read("maps", Segments.Segment.parser())) {
            if (map.getId() != WORLD_ID) continue;
            for (Segments.Area area : map.getAreasList()) {
                for (Geometry.Position p : area.getPointsList()) {
                    for (int tile : tilesOf(area.getAppearance())) {
                        Signals.Signal signal = tiles.get(tile);
                        if (signal == null) continue;
                        if (signal.getObstructing()) walls.add(flat(p));
                        if (signal.getActive()) usable.add(flat(p));
                    }
                }
            }
        }
        Creature monster = add(point(7, 5));
        monster.typeId = monsters.keySet().stream().min(Integer::compare).orElse(1);
        monster.health = monster.maxHealth = monsters.get(monster.typeId).getCount();
        // NPCs stand within reach (two tiles) of the spawn point: below it, then above it.
        for (Sprites.Sprite npc : npcs.values()) {
            int k = creatures.size() - 1;
            Creature c = add(k < 2 ? point(4 + 2 * k, 7) : k == 2 ? point(2, 7) : point(2 * k - 2, 3));
            c.typeId = npc.getId();
        }
    }

    private static List<Integer> tilesOf(Appearances.Appearance a) {
        List<Integer> ids = new ArrayList<>();
        for (com.google.protobuf.Descriptors.FieldDescriptor f : a.getAllFields().keySet()) {
            if (f.getJavaType() == com.google.protobuf.Descriptors.FieldDescriptor.JavaType.INT) ids.add((Integer) a.getField(f));
        }
        return ids;
    }

    /** Records of data/NAME.data: gzip of records, each a little-endian 32-bit length and one message. */
    static <T extends Message> List<T> read(String name, Parser<T> parser) throws IOException {
        List<T> records = new ArrayList<>();
        try (InputStream raw = World.class.getClassLoader().getResourceAsStream("data/" + name + ".data")) {
            if (raw == null) throw new IOException("data/" + name + ".data is not on the class path");
            DataInputStream in = new DataInputStream(new GZIPInputStream(raw));
            while (true) {
                byte[] size = new byte[4];
                try {
                    in.readFully(size);
                } catch (EOFException end) {
                    return records;
                }
                byte[] body = new byte[ByteBuffer.wrap(size).order(ByteOrder.LITTLE_ENDIAN).getInt()];
                in.readFully(body);
                records.add(parser.parseFrom(body));
            }
        }
    }

    static Geometry.Position point(int x, int y) {
        return Geometry.Position.newBuilder().setX(x).setY(y).setFloor(0).build();
    }

    private static Geometry.Position flat(Geometry.Position p) {
        return point(p.getX(), p.getY());
    }

    private Creature add(Geometry.Position at) {
        Creature c = new Creature();
        c.position = c.home = at;
        register(c);
        return c;
    }

    /** Puts the creature on the map under a new id. */
    private void register(Creature c) {
        c.id = nextId++;
        creatures.put(c.id, c);
    }

    static int distance(Geometry.Position a, Geometry.Position b) {
        return Math.max(Math.abs(a.getX() - b.getX()), Math.abs(a.getY() - b.getY()));
    }

    boolean free(Geometry.Position p) {
        if (p.getX() < 0 || p.getY() < 0 || p.getX() >= SIZE || p.getY() >= SIZE || walls.contains(flat(p))) return false;
        return creatures.values().stream().noneMatch(c -> (c.health > 0 || c.maxHealth == 0) && c.position.equals(p));
    }

    boolean usable(Geometry.Position p) {
        return usable.contains(flat(p));
    }

    static Geometry.Position step(Geometry.Position p, Geometry.Heading.Direction d) {
        switch (d) {
            case NORTH: return p.toBuilder().setY(p.getY() - 1).build();
            case SOUTH: return p.toBuilder().setY(p.getY() + 1).build();
            case EAST: return p.toBuilder().setX(p.getX() + 1).build();
            case WEST: return p.toBuilder().setX(p.getX() - 1).build();
            default: return p;
        }
    }

    Player player(String name) {
        for (Creature c : creatures.values()) {
            if (c.player != null && c.player.character.name.equalsIgnoreCase(name)) return c.player;
        }
        return null;
    }

    /**
     * Enters the character at the first free tile from the spawn point, with its vocation and what
     * it kept from its last visit (a first visit starts with the outfit it wears and one item).
     */
    Player enter(Accounts.Character character, Consumer<LegacyServerMessage> out) {
        Player p = kept.get(character);
        if (p == null) {
            p = new Player();
            kept.put(character, p);
            // Everyone owns the outfit they start in.
            p.outfits.add(1);
            p.backpack.put(0, ItemMessages.Item.newBuilder().setSlot(0).setTypeId(items.keySet().stream().min(Integer::compare).orElse(1)).setCount(1).build());
        }
        p.character = character;
        p.out = out;
        p.experience = character.experience;
        p.gold = character.gold > 0 ? character.gold : p.gold;
        p.title = character.vocation;
        p.dead = false;
        p.offer = null;
        p.offerTo = p.acceptedRevision = -1;
        p.body = add(SPAWN);
        p.body.player = p;
        restore(p);
        p.body.position = freeNear(SPAWN, p.body);
        broadcast(p.body.position, spawn(p.body), p);
        return p;
    }

    Geometry.Position freeNear(Geometry.Position at, Creature self) {
        self.position = point(-1, -1);
        for (int r = 0; r < SIZE; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    Geometry.Position p = point(at.getX() + dx, at.getY() + dy);
                    if (free(p)) return p;
                }
            }
        }
        return at;
    }

    void leave(Player p) {
        creatures.remove(p.body.id);
        p.character.experience = p.experience;
        p.character.gold = p.gold;
        broadcast(p.body.position, LegacyServerMessage.newBuilder()
                .setPlayerLeave(GameMessages.PlayerLeave.newBuilder().setPlayerId(p.body.id)).build(), p);
    }

    /** The level of the experience, with full health and mana at the client's maxima for it and the vocation. */
    static void restore(Player p) {
        p.body.level = ExperienceTable.levelFor(p.experience);
        p.body.health = p.body.maxHealth = ProgressColors.getBaseHealth(p.body.level, p.title);
        p.mana = p.maxMana = ProgressColors.getMaxMana(p.body.level, p.title);
    }

    GameMessages.Entity entity(Creature c) {
        GameMessages.Entity.Builder e = GameMessages.Entity.newBuilder().setId(c.id).setPosition(c.position)
                .setHealth(c.health).setDirection(c.direction);
        if (c.player != null) {
            e.setPlayer(GameMessages.Entity.Player.newBuilder().setName(c.player.character.name).setLevel(c.level)
                    .setSpeed(500).setOutfit(c.player.outfit).setTitle(c.player.title));
        } else if (c.maxHealth > 0) {
            e.setMonster(GameMessages.Entity.Monster.newBuilder().setTypeId(c.typeId).setLevel(c.level));
        } else {
            e.setNpc(GameMessages.Entity.Npc.newBuilder().setTypeId(c.typeId));
        }
        return e.build();
    }

    LegacyServerMessage spawn(Creature c) {
        return LegacyServerMessage.newBuilder().setSpawnBatch(GameMessages.EntitySpawn.newBuilder().addEntities(entity(c))).build();
    }

    List<GameMessages.Entity> inView(Geometry.Position at) {
        List<GameMessages.Entity> list = new ArrayList<>();
        for (Creature c : creatures.values()) {
            if (c.health > 0 || c.maxHealth == 0) {
                if (distance(c.position, at) <= VIEW) list.add(entity(c));
            }
        }
        return list;
    }

    /** The first world state of a player. */
    GameMessages.WorldLoad load(Player p) {
        GameMessages.WorldLoad.Builder load = GameMessages.WorldLoad.newBuilder().addAllEntities(inView(p.body.position))
                .setPlayerId(p.body.id).setSpawnPoint(p.body.position).setAutoSave(p.character.world != null && p.character.world.pvp)
                .setSeed(p.experience).setLives(p.mana).setTimeLeft(p.gold).setAutoFollow(p.peaceful);
        load.getSpriteDataBuilder().addAllEntries(p.backpack.values());
        load.getInventoryBuilder().addAllItems(p.equipped.values());
        load.getLayersBuilder().addAllIds(p.spells);
        load.getImmunityInfoBuilder().addAllIds(p.outfits);
        load.addAllDecays(activeEvents()).setTrack(ProfileData.Profile.newBuilder().setRewardClaimed(rewardClaimedToday(p)));
        p.quests.forEach((id, state) -> load.getTileMapBuilder().addEntries(
                GameMessages.WorldLoad.QuestStates.Entry.newBuilder().setKey(id).setValue(state)));
        return load.build();
    }

    /** Sends to every player within view of the position, except the one given. */
    void broadcast(Geometry.Position at, LegacyServerMessage message, Player except) {
        for (Creature c : new ArrayList<>(creatures.values())) {
            if (c.player != null && c.player != except && distance(c.position, at) <= VIEW) c.player.out.accept(message);
        }
    }

    int freeSlot(Player p) {
        return freeSlot(p.backpack, List.of());
    }

    /** The first backpack slot that is empty and not taken by the items being placed; -1 if none. */
    static int freeSlot(Map<Integer, ItemMessages.Item> backpack, List<ItemMessages.Item> placed) {
        for (int slot = 0; slot < BACKPACK_SLOTS; slot++) {
            final int candidate = slot;
            if (!backpack.containsKey(slot) && placed.stream().noneMatch(p -> p.getSlot() == candidate)) return slot;
        }
        return -1;
    }

    /**
     * One second of the world: every player with a target next to it hits it, every monster hits a
     * player next to it, dead monsters come back as new ones after a while, mana regenerates.
     */
    void tick() {
        for (Creature c : new ArrayList<>(creatures.values())) {
            if (c.player != null && c.player.dead) {
                if (--c.respawnIn <= 0) respawn(c.player);
            } else if (c.player != null) {
                Creature target = creatures.get(c.targetId);
                if (target != null && target.health > 0 && distance(c.position, target.position) <= 1) {
                    hit(c, target, 5 + 2 * c.level, 0);
                }
                if (c.player.mana < c.player.maxMana) {
                    c.player.mana = Math.min(c.player.maxMana, c.player.mana + 2);
                    c.player.out.accept(LegacyServerMessage.newBuilder().setTeleport(GameMessages.Teleport.newBuilder().setTarget(c.player.mana)).build());
                }
            } else if (c.player == null && c.maxHealth > 0) {
                if (c.health <= 0) {
                    if (--c.respawnIn <= 0) {
                        // A monster that comes back is a new one, under a new id: the client keeps the dead one's id as its target.
                        creatures.remove(c.id);
                        register(c);
                        c.health = c.maxHealth;
                        c.position = freeNear(c.home, c);
                        broadcast(c.position, spawn(c), null);
                    }
                    continue;
                }
                for (Creature other : new ArrayList<>(creatures.values())) {
                    if (other.player != null && !other.player.dead && !other.player.peaceful && distance(c.position, other.position) <= 1) {
                        hit(c, other, 3 + c.level, 0);
                        break;
                    }
                }
            }
        }
    }

    /** Damage from one creature to another, and what follows from a death. */
    void hit(Creature from, Creature to, int amount, int manaDamage) {
        to.health = Math.max(0, to.health - amount);
        broadcast(to.position, LegacyServerMessage.newBuilder().setDamage(GameMessages.Damage.newBuilder().setId(to.id)
                .setAmount(amount).setManaDamage(manaDamage)).build(), null);
        if (to.health > 0) return;
        if (to.player != null) {
            die(to.player);
            return;
        }
        to.respawnIn = 10;
        broadcast(to.position, LegacyServerMessage.newBuilder().setEntityDeath(GameMessages.EntityDeath.newBuilder().setId(to.id)).build(), null);
        if (from.player == null) return;
        Player killer = from.player;
        killer.body.targetId = -1;
        int gold = 5 * to.maxHealth / 10;
        ItemMessages.Item drop = ItemMessages.Item.newBuilder().setSlot(killer.loot.size()).setTypeId(items.keySet().stream().min(Integer::compare).orElse(1)).setCount(1).build();
        killer.loot.put(drop.getSlot(), drop);
        killer.gold += gold;
        killer.out.accept(LegacyServerMessage.newBuilder().setLootDrop(GameMessages.LootUpdate.newBuilder().setGold(gold)
                .setItems(ItemMessages.ItemList.newBuilder().addItems(drop))).build());
        gainExperience(killer, to.maxHealth);
        progressQuests(killer, to.typeId);
    }

    void gainExperience(Player p, long amount) {
        p.experience += amount;
        p.out.accept(LegacyServerMessage.newBuilder().setExperienceGain(GameMessages.Heal.newBuilder().setId(p.body.id).setAmount(amount)).build());
        int level = ExperienceTable.levelFor(p.experience);
        if (level > p.body.level) {
            restore(p);
            broadcast(p.body.position, LegacyServerMessage.newBuilder().setLevelUp(GameMessages.LevelUp.newBuilder().setId(p.body.id).setLevel(level)).build(), null);
        }
    }

    /** Monster quests count the kills of their target monster until the required count. */
    private void progressQuests(Player p, int monsterType) {
        for (Map.Entry<Integer, Quest.State> e : new ArrayList<>(p.quests.entrySet())) {
            QuestDefinition quest = quests.get(e.getKey());
            if (quest == null || !quest.hasMonsterTarget() || quest.getMonsterTarget().getId() != monsterType
                    || e.getValue().getKind() != Quest.State.Kind.MONSTERS_COUNT) continue;
            int kills = e.getValue().getMonstersCount() + 1;
            Quest.State state = kills >= quest.getMonsterTarget().getCount() ? Quest.State.newBuilder().setKind(Quest.State.Kind.COMPLETED).setCompleted(true).build()
                    : Quest.State.newBuilder().setKind(Quest.State.Kind.MONSTERS_COUNT).setMonstersCount(kills).build();
            setQuest(p, quest, state);
        }
    }

    void setQuest(Player p, QuestDefinition quest, Quest.State state) {
        p.quests.put(quest.getId(), state);
        p.out.accept(LegacyServerMessage.newBuilder().setQuestInfo(GameMessages.QuestProgress.newBuilder().setQuestId(quest.getId()).setState(state)).build());
        broadcast(p.body.position, LegacyServerMessage.newBuilder().setDeathRecord(GameMessages.QuestUpdate.newBuilder().setId(p.body.id)).build(), p);
        if (!state.getCompleted()) return;
        p.gold += quest.getGold();
        GameMessages.GoldReward.Builder reward = GameMessages.GoldReward.newBuilder().setGold(quest.getGold());
        if (quest.getOutfitId() != 0) {
            p.outfits.add(quest.getOutfitId());
            reward.setRecipe(true).setRecipeId(quest.getOutfitId());
        }
        p.out.accept(LegacyServerMessage.newBuilder().setSkillGain(reward).build());
        giveItems(p, quest.getReward());
        if (quest.getExperience() > 0) gainExperience(p, quest.getExperience());
    }

    /** A tenth of the experience is lost; the body waits five seconds for its respawn. */
    void die(Player p) {
        p.dead = true;
        p.body.respawnIn = 5;
        long lost = p.experience / 10;
        p.experience -= lost;
        broadcast(p.body.position, LegacyServerMessage.newBuilder().setEntityDeath(GameMessages.EntityDeath.newBuilder().setId(p.body.id)).build(), p);
        p.out.accept(LegacyServerMessage.newBuilder().setHealthChange(GameMessages.HealthChange.newBuilder().setAmount(lost)).build());
    }

    /** Back at the spawn point with full health and mana, in a new first world state. */
    void respawn(Player p) {
        p.dead = false;
        restore(p);
        p.body.targetId = -1;
        p.body.position = freeNear(SPAWN, p.body);
        p.out.accept(LegacyServerMessage.newBuilder().setWorldLoad(load(p)).build());
        broadcast(p.body.position, spawn(p.body), p);
    }

    /** Reward items into free backpack slots, sent as items added at no price; those that don't fit are not given. */
    void giveItems(Player p, QuestReward reward) {
        List<ItemMessages.Item> placed = new ArrayList<>();
        for (QuestReward.ItemReward r : reward.getItemList()) {
            int slot = freeSlot(p.backpack, placed);
            if (slot < 0) break;
            placed.add(ItemMessages.Item.newBuilder().setSlot(slot).setTypeId(r.getId()).setCount(r.getCount()).build());
        }
        if (placed.isEmpty()) return;
        for (ItemMessages.Item item : placed) p.backpack.put(item.getSlot(), item);
        p.out.accept(LegacyServerMessage.newBuilder().setItemsAdded(GameMessages.PurchaseResult.newBuilder()
                .setStatus(GameMessages.PurchaseResult.Status.SUCCESSFUL).setItems(ItemMessages.ItemList.newBuilder().addAllItems(placed))).build());
    }

    boolean rewardClaimedToday(Player p) {
        return LocalDate.now(ZoneOffset.UTC).equals(rewardDays.get(p.character.name));
    }

    /**
     * The daily reward, once a day (UTC) per character: one item of the kind the data marks as a
     * daily reward, in a free backpack slot. Every claim is answered (ClaimResult); a reward given
     * follows with its item (RewardResult), which marks it claimed.
     */
    void claimDailyReward(Player p) {
        TeleportData.Entry reward = items.values().stream().filter(TeleportData.Entry::hasDailyReward)
                .min(Comparator.comparingInt(TeleportData.Entry::getId)).orElse(null);
        int slot = freeSlot(p);
        GameMessages.ClaimResult.Status status = reward == null || rewardClaimedToday(p) ? GameMessages.ClaimResult.Status.ERROR
                : slot < 0 ? GameMessages.ClaimResult.Status.BACKPACK_FULL : GameMessages.ClaimResult.Status.SUCCESSFUL;
        p.out.accept(LegacyServerMessage.newBuilder().setCraftSuccess(GameMessages.ClaimResult.newBuilder().setStatus(status)).build());
        if (status != GameMessages.ClaimResult.Status.SUCCESSFUL) return;
        rewardDays.put(p.character.name, LocalDate.now(ZoneOffset.UTC));
        ItemMessages.Item item = ItemMessages.Item.newBuilder().setSlot(slot).setTypeId(reward.getId()).setCount(1).build();
        p.backpack.put(slot, item);
        p.out.accept(LegacyServerMessage.newBuilder().setBuffApplied(GameMessages.RewardResult.newBuilder()
                .setStatus(GameMessages.RewardResult.Status.SUCCESSFUL).setItems(ItemMessages.ItemList.newBuilder().addItems(item))).build());
    }

    /** Each map event of the world starts (again, if it runs) for EVENT_SECONDS, and every player is told. */
    void startEvents() {
        long now = System.currentTimeMillis();
        for (int id : events) {
            eventEnds.put(id, now + EVENT_SECONDS * 1000L);
            LegacyServerMessage start = LegacyServerMessage.newBuilder().setSkillLevel(GameMessages.SkillLevel.newBuilder()
                    .setValue(GameMessages.SkillValue.newBuilder().setId(id).setLevel(EVENT_SECONDS))).build();
            for (Creature c : creatures.values()) if (c.player != null) c.player.out.accept(start);
        }
    }

    /** The running map events with their seconds left, as the first world state lists them. */
    List<GameMessages.DecayEntry> activeEvents() {
        long now = System.currentTimeMillis();
        List<GameMessages.DecayEntry> active = new ArrayList<>();
        eventEnds.forEach((id, end) -> {
            if (end > now) active.add(GameMessages.DecayEntry.newBuilder().setId(id).setValue((int) ((end - now + 999) / 1000)).build());
        });
        return active;
    }
}
