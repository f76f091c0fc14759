package standin;

import app.game.rpc.groupfive.Quest;
import app.common.protocol.messages.Purchase;
import app.common.protocol.messages.SellItem;
import app.common.protocol.messages.Equip;
import game.protocol.ItemMessages;
import app.rpc.protocol.PlayerData;
import game.data.actor.Sprites;
import app.data.client.quest.model.QuestDefinition;
import game.data.train.Trains;
import app.common.def.item.TeleportData;
import app.model.protocol.ChannelProtos;
import game.protocol.GameMessages;
import game.protocol.GameMessages.LegacyClientMessage;
import game.protocol.GameMessages.LegacyServerMessage;
import game.types.world.Geometry;
import standin.World.Creature;
import standin.World.Player;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server part: the world server. The first request must be a character's login with the
 * token the account half issued; then each request is answered from the world's state.
 */
class WorldHalf {

    private final StandInServer server;
    private final World world;
    private final Link link;
    private Player player;
    private Accounts.Account account;

    WorldHalf(StandInServer server, Link link) {
        this.server = server;
        this.world = server.getWorld();
        this.link = link;
    }

    void serve() throws Exception {
        try {
            while (true) {
                LegacyClientMessage request = LegacyClientMessage.parseFrom(link.read());
                synchronized (world) {
                    if (!answer(request)) return;
                }
            }
        } finally {
            synchronized (world) {
                if (player != null) logout();
            }
        }
    }

    private void send(LegacyServerMessage message) {
        try {
            link.write(message);
        } catch (IOException ignored) {
            // The client left; its reader ends the session.
        }
    }

    private static LegacyServerMessage.Builder reply() {
        return LegacyServerMessage.newBuilder();
    }

    /** Returns false when the connection ends. */
    boolean answer(LegacyClientMessage request) {
        if (request.hasLatencyReport()) {
            send(reply().setLatencyReport(request.getLatencyReport()).build());
            return true;
        }
        if (player == null) return request.hasLogin() && login(request.getLogin());
        Creature me = player.body;
        if (player.dead && !request.hasLogout()) return true;
        switch (request.getRequestCase()) {
            case MOVE: move(request.getMove().getDirection()); break;
            case TARGET_REQUEST: me.targetId = request.getTargetRequest().getTargetId(); break;
            case PEACEFUL_REQUEST: player.peaceful = request.getPeacefulRequest().getFlag().getEnabled(); break;
            case CAST_SPELL: castSpell(request.getCastSpell()); break;
            case CHAT: chat(request.getChat()); break;
            case MOVE_ITEM: send(reply().setSyncResult(GameMessages.SlotUpdateResult.newBuilder().setStatus(moveItem(request.getMoveItem())
                    ? GameMessages.SlotUpdateResult.Status.SUCCESSFUL : GameMessages.SlotUpdateResult.Status.ERROR)).build()); break;
            case EQUIP: send(reply().setEquipUpdate(GameMessages.EquipResult.newBuilder().setStatus(equip(request.getEquip())
                    ? GameMessages.EquipResult.Status.SUCCESSFUL : GameMessages.EquipResult.Status.ERROR)).build()); break;
            case ITEM_ACTION: useItem(request.getItemAction().getItem()); break;
            case BUY_ITEM: buy(request.getBuyItem()); break;
            case SELL_ITEM: sell(request.getSellItem()); break;
            case LEARN_SPELL: learn(request.getLearnSpell()); break;
            case DEPOSIT: bank(request.getDeposit()); break;
            case SPEECH_CHOICE: talk(request.getSpeechChoice()); break;
            case CHANGE_OUTFIT: changeOutfit(request.getChangeOutfit()); break;
            case CRAFT_REQUEST: buyOutfit(request.getCraftRequest().getRecipeId()); break;
            case MOVE_REQUEST: send(reply().setToggleTarget(GameMessages.ToggleResult.newBuilder().setStatus(
                    World.distance(me.position, request.getMoveRequest().getDestination()) > World.TILE_REACH ? GameMessages.ToggleResult.Status.ERROR
                            : world.usable(request.getMoveRequest().getDestination()) ? GameMessages.ToggleResult.Status.SUCCESSFUL
                            : GameMessages.ToggleResult.Status.NOTHING_HAPPENS)).build()); break;
            case TRADE: offer(request.getTrade()); break;
            case ACCEPT_TRADE: accept(request.getAcceptTrade()); break;
            case PURCHASE: deliver(request.getPurchase()); break;
            case COLLECT_ALL_LOOT: collectLoot(); break;
            case CLAIM_REQUEST: world.claimDailyReward(player); break;
            case PLAYERS_ONLINE: playersOnline(); break;
            case LOGOUT:
                // A character that logs out is no longer entered straight into its world; one whose
                // connection is lost is.
                synchronized (server.getAccounts()) {
                    account.selectedKey = null;
                }
                logout();
                send(reply().setGoldUpdate(GameMessages.GoldUpdate.newBuilder().setSpawnInfo(GameMessages.ServerStatus.Code.LOGOUT)).build());
                return false;
            default: break;
        }
        return true;
    }

    private boolean login(GameMessages.LoginRequest login) {
        Accounts.Account account;
        Accounts.Character character = null;
        synchronized (server.getAccounts()) {
            account = server.getAccounts().bySealedToken(link, login.getToken());
            if (account != null) {
                for (Accounts.Character c : account.characters) if (c.name.equals(login.getCharacterName())) character = c;
            }
            GameMessages.ServerStatus.Code refusal = character == null ? GameMessages.ServerStatus.Code.INVALID_LOGIN
                    : world.player(character.name) != null ? GameMessages.ServerStatus.Code.ALREADY_ONLINE : null;
            if (refusal != null) {
                send(reply().setLoginFailure(GameMessages.LoginFailure.newBuilder().setStatus(refusal)).build());
                return false;
            }
            this.account = account;
            if (character.world == null) character.world = server.getAccounts().worlds.get(0);
            character.onlineStatus = 1;
            account.selectedKey = character.name;
        }
        player = world.enter(character, this::send);
        send(reply().setWorldLoad(world.load(player)).build());
        return true;
    }

    private void logout() {
        world.leave(player);
        synchronized (server.getAccounts()) {
            player.character.onlineStatus = 0;
            player.character.lastSeen = System.currentTimeMillis() / 1000;
        }
        Player me = player;
        player = null;
        cancelTrade(me);
    }

    /** A step onto a free tile is sent to everyone in view; a refused step is undone by the client. */
    private void move(Geometry.Heading.Direction direction) {
        Creature me = player.body;
        Geometry.Position to = World.step(me.position, direction);
        if (!world.free(to)) {
            send(reply().setRefresh(GameMessages.MoveError.getDefaultInstance()).build());
            return;
        }
        Geometry.Position from = me.position;
        me.position = to;
        me.direction = direction;
        LegacyServerMessage step = reply().setEntityList(GameMessages.EntityUpdate.newBuilder().setId(me.id).setLocation(direction)).build();
        send(step);
        world.broadcast(from, step, player);
        // Players who come into view get the entity, and it gets theirs.
        for (Creature c : world.creatures.values()) {
            if (c != me && World.distance(c.position, to) == World.VIEW && World.distance(c.position, from) > World.VIEW) {
                send(world.spawn(c));
                if (c.player != null) c.player.out.accept(world.spawn(me));
            }
        }
    }

    /**
     * A spell as the client casts it (SpellCaster): the caster must have its health and mana. A
     * primary spell heals the player it is aimed at, else the caster; the others fly at the
     * attack target and take their power from it.
     */
    private void castSpell(GameMessages.CastSpell cast) {
        Trains.Train spell = world.spells.get(cast.getSpellId());
        if (spell == null || !player.spells.contains(spell.getId()) || player.mana < spell.getMana() || player.body.health < spell.getHealth()) return;
        Creature target = cast.hasTargetId() ? world.creatures.get(cast.getTargetId()) : null;
        boolean inView = target != null && World.distance(target.position, player.body.position) <= World.VIEW;
        if (spell.getPrimary()) {
            if (!inView || target.player == null || target.player.dead) target = player.body;
            spend(spell);
            int heal = Math.min(spell.getPower(), target.maxHealth - target.health);
            target.health += heal;
            world.broadcast(target.position, reply().setManaHealthUpdate(GameMessages.Regeneration.newBuilder().setId(target.id).setHealth(heal)).build(), null);
        } else if (inView && target != player.body && target.health > 0 && target.maxHealth > 0) {
            spend(spell);
            // The client reads the speed as the projectile and the sprite as the explosion over the area.
            world.broadcast(target.position, reply().setProjectileSpawn(GameMessages.ProjectileSpawn.newBuilder().setAbilityKey(spell.getArea())
                    .setOrigin(player.body.position).setOriginId(player.body.id).setTarget(target.position).setTargetId(target.id)
                    .setSpeed(spell.getProjectile()).setSpriteId(spell.getExplosion())).build(), null);
            world.hit(player.body, target, spell.getPower(), 0);
        }
    }

    private void spend(Trains.Train spell) {
        player.mana -= spell.getMana();
        send(reply().setTeleport(GameMessages.Teleport.newBuilder().setTarget(player.mana)).build());
    }

    /** Channel lines go to players in view (local) or to all; a named recipient gets it alone. */
    private void chat(GameMessages.ChatRequest chat) {
        GameMessages.ChatMessage.Builder line = GameMessages.ChatMessage.newBuilder().setSender(player.character.name)
                .setSenderLevel(player.body.level).setText(chat.getText()).setRole(game.types.player.Roles.Role.Type.PLAYER);
        if (chat.hasRecipient()) {
            Player to = world.player(chat.getRecipient());
            line.setRecipient(chat.getRecipient());
            if (to == null) {
                send(reply().setPlayerChat(line.setCategory(GameMessages.ChatMessage.Category.PLAYER_NOT_FOUND)).build());
                return;
            }
            to.out.accept(reply().setPlayerChat(line).build());
            send(reply().setPlayerChat(line).build());
            return;
        }
        LegacyServerMessage message = reply().setPlayerChat(line.setSystem(true).setKind(chat.getChannel())).build();
        for (Creature c : world.creatures.values()) {
            if (c.player != null && (chat.getChannel() != ChannelProtos.Channel.Type.LOCAL || World.distance(c.position, player.body.position) <= World.VIEW)) {
                c.player.out.accept(message);
            }
        }
    }

    private Map<Integer, ItemMessages.Item> container(GameMessages.MoveItem.Area c) {
        return c == GameMessages.MoveItem.Area.LOOT ? player.loot : player.backpack;
    }

    /** Moves (part of) a stack to a slot that is empty or holds the same item. */
    private boolean moveItem(GameMessages.MoveItem move) {
        Map<Integer, ItemMessages.Item> from = container(move.getSource()), to = container(move.getTarget());
        ItemMessages.Item have = from.get(move.getItem().getSlot());
        if (have == null || have.getTypeId() != move.getItem().getTypeId() || have.getCount() < move.getItem().getCount()
                || move.getSlot() < 0 || move.getSlot() >= World.BACKPACK_SLOTS) return false;
        ItemMessages.Item there = to.get(move.getSlot());
        if (there != null && (there.getTypeId() != have.getTypeId() || there == have)) return false;
        int count = move.getItem().getCount() + (there == null ? 0 : there.getCount());
        if (have.getCount() == move.getItem().getCount()) from.remove(have.getSlot());
        else from.put(have.getSlot(), have.toBuilder().setCount(have.getCount() - move.getItem().getCount()).build());
        to.put(move.getSlot(), have.toBuilder().setSlot(move.getSlot()).setCount(count).build());
        return true;
    }

    private boolean equip(Equip equip) {
        if (!equip.hasEquipped()) return unequip(equip);
        ItemMessages.Item item = player.backpack.get(equip.getSourceSlot());
        TeleportData.Entry def = item == null ? null : world.items.get(item.getTypeId());
        if (def == null || !def.hasEquipment() || def.getEquipment().getLevel() > player.body.level) return false;
        PlayerData.EquippedItem old = player.equipped.get(def.getEquipment().getSlot());
        if (old != null && (!equip.hasFreeSlot() || (player.backpack.containsKey(equip.getFreeSlot()) && equip.getFreeSlot() != item.getSlot()))) return false;
        player.backpack.remove(item.getSlot());
        if (old != null) {
            player.backpack.put(equip.getFreeSlot(), ItemMessages.Item.newBuilder().setSlot(equip.getFreeSlot()).setTypeId(old.getTypeId()).setCount(1).build());
        }
        player.equipped.put(def.getEquipment().getSlot(), PlayerData.EquippedItem.newBuilder().setSlot(def.getEquipment().getSlot())
                .setTypeId(item.getTypeId()).setQuality(item.getQuality()).build());
        return true;
    }

    /** The names of the players in the world. */
    private void playersOnline() {
        GameMessages.LocationChange.Builder names = GameMessages.LocationChange.newBuilder();
        for (Creature c : world.creatures.values()) if (c.player != null) names.addNames(c.player.character.name);
        send(reply().setLocationChange(names).build());
    }

    /** The worn item goes back into the free backpack slot the request names. */
    private boolean unequip(Equip equip) {
        PlayerData.EquippedItem worn = player.equipped.get(equip.getReplaced().getSlot());
        int slot = equip.getFreeSlot();
        if (worn == null || worn.getTypeId() != equip.getReplaced().getTypeId() || player.backpack.containsKey(slot)
                || slot < 0 || slot >= World.BACKPACK_SLOTS) return false;
        player.equipped.remove(worn.getSlot());
        player.backpack.put(slot, ItemMessages.Item.newBuilder().setSlot(slot).setTypeId(worn.getTypeId()).setCount(1).setQuality(worn.getQuality()).build());
        return true;
    }

    /** Every loot item into a free backpack slot; nothing moves when they don't all fit. */
    private void collectLoot() {
        List<ItemMessages.Item> placed = new ArrayList<>();
        for (ItemMessages.Item item : player.loot.values()) {
            int slot = World.freeSlot(player.backpack, placed);
            if (slot < 0) {
                send(reply().setMessageGroup(GameMessages.LootResult.newBuilder().setStatus(GameMessages.LootResult.Status.BACKPACK_IS_FULL)).build());
                return;
            }
            placed.add(item.toBuilder().setSlot(slot).build());
        }
        player.loot.clear();
        for (ItemMessages.Item item : placed) player.backpack.put(item.getSlot(), item);
        send(reply().setMessageGroup(GameMessages.LootResult.newBuilder().setStatus(GameMessages.LootResult.Status.SUCCESSFUL)
                .setItems(ItemMessages.ItemList.newBuilder().addAllItems(placed))).build());
    }

    /** Food heals by its stats; a teleport item brings the player back to the spawn point. */
    private void useItem(ItemMessages.Item use) {
        ItemMessages.Item have = player.backpack.get(use.getSlot());
        TeleportData.Entry def = have == null ? null : world.items.get(have.getTypeId());
        boolean usable = def != null && have.getTypeId() == use.getTypeId()
                && (def.getCategory() == TeleportData.Entry.Category.FOOD || def.getCategory() == TeleportData.Entry.Category.TELEPORT);
        send(reply().setItemSubtraction(GameMessages.DiscardResult.newBuilder().setStatus(usable
                ? GameMessages.DiscardResult.Status.SUCCESSFUL : GameMessages.DiscardResult.Status.ERROR)).build());
        if (!usable) return;
        takeOne(have);
        Creature me = player.body;
        if (def.getCategory() == TeleportData.Entry.Category.FOOD) {
            int heal = Math.min(def.getStats().getHealth(), me.maxHealth - me.health);
            int mana = Math.min(def.getStats().getMana(), player.maxMana - player.mana);
            me.health += heal;
            player.mana += mana;
            world.broadcast(me.position, reply().setManaHealthUpdate(GameMessages.Regeneration.newBuilder().setId(me.id).setHealth(heal).setMana(mana)).build(), null);
            return;
        }
        world.leave(player);
        world.creatures.put(me.id, me);
        me.position = world.freeNear(World.SPAWN, me);
        send(reply().setSpawnInfo(GameMessages.WorldReset.newBuilder().setSpawnPoint(me.position).addAllEntities(world.inView(me.position))).build());
        world.broadcast(me.position, world.spawn(me), player);
    }

    /** Takes one item from the backpack's stack. */
    private void takeOne(ItemMessages.Item have) {
        if (have.getCount() > 1) player.backpack.put(have.getSlot(), have.toBuilder().setCount(have.getCount() - 1).build());
        else player.backpack.remove(have.getSlot());
    }

    /** The NPC entity with this id within reach, or null. */
    private Sprites.Sprite npcNear(long id) {
        Creature c = world.creatures.get(id);
        if (c == null || c.player != null || c.maxHealth > 0 || World.distance(c.position, player.body.position) > World.NPC_REACH) return null;
        return world.npcs.get(c.typeId);
    }

    /**
     * A speech choice at an NPC within reach. The first option of a talk accepts the quests the
     * NPC offers: those its dialog tree asks about that the player has not started.
     */
    private void talk(GameMessages.SpeechChoice choice) {
        Sprites.Sprite npc = npcNear(choice.getPlayerId());
        send(reply().setEnchantResult(GameMessages.EnchantResult.newBuilder().setStatus(npc != null
                ? GameMessages.EnchantResult.Status.SUCCESSFUL : GameMessages.EnchantResult.Status.ERROR)).build());
        if (npc == null || choice.getOptionIndex() != 0) return;
        for (app.game.shop.item.Dialogs.Tree.Node node : npc.getDialogTreeList()) {
            for (app.game.shop.item.Dialogs.Tree.Node.Choice c : node.getChoicesList()) {
                QuestDefinition quest = world.quests.get(c.getCondition().getQuestId().getQuestId());
                if (!c.getCondition().hasQuestId() || quest == null || player.quests.containsKey(quest.getId())) continue;
                world.setQuest(player, quest, quest.hasItemTarget()
                        ? Quest.State.newBuilder().setKind(Quest.State.Kind.ITEMS_COUNT).setItemsCount(0).build()
                        : Quest.State.newBuilder().setKind(Quest.State.Kind.MONSTERS_COUNT).setMonstersCount(0).build());
            }
        }
    }

    private void buy(GameMessages.BuyItemRequest buy) {
        Sprites.Sprite npc = npcNear(buy.getNpcId());
        TeleportData.Entry def = world.items.get(buy.getItemId());
        Sprites.Sprite.Shop.Offer offer = npc == null ? null
                : npc.getShop().getOffersList().stream().filter(o -> o.getItemId() == buy.getItemId()).findFirst().orElse(null);
        boolean sold = offer != null && def != null && buy.getAmount() > 0 && buy.getAmount() <= Math.max(1, def.getMaxStack());
        // The merchant sells at the price of its offer.
        int price = sold ? offer.getPrice() * buy.getAmount() : 0;
        int slot = world.freeSlot(player);
        GameMessages.PurchaseResult.Builder result = GameMessages.PurchaseResult.newBuilder().setStatus(GameMessages.PurchaseResult.Status.ERROR);
        if (sold && slot >= 0 && player.gold >= price) {
            ItemMessages.Item item = ItemMessages.Item.newBuilder().setSlot(slot).setTypeId(def.getId()).setCount(buy.getAmount()).build();
            player.backpack.put(slot, item);
            player.gold -= price;
            result.setStatus(GameMessages.PurchaseResult.Status.SUCCESSFUL).setPrice(price).setItems(ItemMessages.ItemList.newBuilder().addItems(item));
        }
        send(reply().setItemsAdded(result).build());
    }

    private void sell(SellItem sale) {
        Sprites.Sprite npc = npcNear(sale.getNpcId());
        ItemMessages.Item have = player.backpack.get(sale.getItem().getSlot());
        TeleportData.Entry def = have == null ? null : world.items.get(have.getTypeId());
        boolean ok = npc != null && npc.getMerchant() && def != null && def.getPrice() > 0 && have.getTypeId() == sale.getItem().getTypeId();
        if (ok) {
            player.backpack.remove(have.getSlot());
            player.gold += (long) def.getPrice() * have.getCount();
        }
        send(reply().setBackpackUpdate(GameMessages.SaleResult.newBuilder().setStatus(ok
                ? GameMessages.SaleResult.Status.SUCCESSFUL : GameMessages.SaleResult.Status.ERROR)).build());
    }

    private void learn(GameMessages.LearnSpell learn) {
        Trains.Train spell = world.spells.get(learn.getSpellId());
        boolean ok = spell != null && !player.spells.contains(spell.getId()) && spell.getLevel() <= player.body.level
                && player.gold >= spell.getCost() && (spell.getVocationsCount() == 0 || spell.getVocationsList().contains(player.title))
                && world.creatures.values().stream().anyMatch(c -> npcNear(c.id) != null);
        if (ok) {
            player.gold -= spell.getCost();
            player.spells.add(spell.getId());
        }
        send(reply().setQuestCompletion(GameMessages.QuestCompletion.newBuilder().setStatus(ok
                ? GameMessages.QuestCompletion.Status.SUCCESSFUL : GameMessages.QuestCompletion.Status.ERROR)).build());
    }

    /** The bank of a banker within reach: list, deposit, withdraw, organize. */
    private void bank(GameMessages.NpcAction action) {
        Sprites.Sprite npc = npcNear(action.getNpcId());
        GameMessages.EquipmentResult.Builder result = GameMessages.EquipmentResult.newBuilder().setStatus(GameMessages.EquipmentResult.Status.ERROR);
        if (npc != null && npc.getBanker()) {
            boolean ok;
            switch (action.getRequestCase()) {
                case ACTION: ok = true; break;
                case DEPOSIT: ok = transfer(player.backpack, player.bank, action.getDeposit().getItem(), action.getDeposit().getSlot()); break;
                case WITHDRAW: ok = transfer(player.bank, player.backpack, action.getWithdraw().getItem(), action.getWithdraw().getSlot()); break;
                case ORGANIZE: ok = transfer(player.bank, player.bank, action.getOrganize().getItem(), action.getOrganize().getSlot()); break;
                default: ok = false;
            }
            if (ok) result.setStatus(GameMessages.EquipmentResult.Status.SUCCESSFUL).setItems(ItemMessages.ItemList.newBuilder().addAllItems(player.bank.values()));
        }
        send(reply().setBackpackFull(result).build());
    }

    /** Moves (part of) a stack onto a slot that is empty or holds the same item. */
    private static boolean transfer(Map<Integer, ItemMessages.Item> from, Map<Integer, ItemMessages.Item> to, ItemMessages.Item item, int slot) {
        ItemMessages.Item have = from.get(item.getSlot());
        ItemMessages.Item there = to.get(slot);
        if (have == null || have.getTypeId() != item.getTypeId() || have.getCount() < item.getCount() || item.getCount() < 1 || slot < 0
                || (there != null && (there == have || there.getTypeId() != have.getTypeId()))) return false;
        if (have.getCount() == item.getCount()) from.remove(have.getSlot());
        else from.put(have.getSlot(), have.toBuilder().setCount(have.getCount() - item.getCount()).build());
        to.put(slot, have.toBuilder().setSlot(slot).setCount(item.getCount() + (there == null ? 0 : there.getCount())).build());
        return true;
    }

    private void changeOutfit(GameMessages.ChangeOutfit change) {
        int id = change.getOutfit().getId();
        if (id != 1 && !player.outfits.contains(id)) return;
        player.outfit = change.getOutfit();
        world.broadcast(player.body.position, reply().setEntityRename(GameMessages.EntityRename.newBuilder().setId(player.body.id).setName(player.outfit)).build(), null);
    }

    /** Outfits cost 100 gold each. */
    private void buyOutfit(int id) {
        boolean ok = id > 1 && !player.outfits.contains(id) && player.gold >= 100;
        if (ok) {
            player.gold -= 100;
            player.outfits.add(id);
        }
        send(reply().setCraftResult(GameMessages.CraftResult.newBuilder().setStatus(ok
                ? GameMessages.CraftResult.Status.SUCCESSFUL : GameMessages.CraftResult.Status.ERROR)).build());
    }

    /** An offer goes to the partner in view; either side's new offer voids both acceptances. */
    private void offer(GameMessages.Trade trade) {
        Creature partner = world.creatures.get(trade.getTargetId());
        boolean ok = partner != null && partner.player != null && partner != player.body && trade.getGold() <= player.gold
                && World.distance(partner.position, player.body.position) <= World.VIEW
                && trade.getOffer().getItemsList().stream().allMatch(i -> i.equals(player.backpack.get(i.getSlot())));
        send(reply().setTradeResult(GameMessages.TradeAccept.newBuilder().setStatus(ok
                ? GameMessages.TradeAccept.Status.SUCCESSFUL : GameMessages.TradeAccept.Status.ERROR)).build());
        if (!ok) return;
        player.revision++;
        player.offer = GameMessages.TradeOffer.newBuilder().setId(player.body.id).setRevision(player.revision)
                .addAllItems(trade.getOffer().getItemsList()).setGold(trade.getGold()).build();
        player.offerTo = partner.id;
        player.acceptedRevision = -1;
        partner.player.acceptedRevision = -1;
        partner.player.out.accept(reply().setTradeOffer(player.offer).build());
    }

    /** When both sides accept each other's current offer, items and gold change hands. */
    private void accept(GameMessages.AcceptTrade accept) {
        Creature partner = world.creatures.get(accept.getPartnerId());
        Player other = partner == null ? null : partner.player;
        boolean ok = other != null && other.offer != null && other.offerTo == player.body.id && other.offer.getRevision() == accept.getRevision();
        send(reply().setTradeCancel(GameMessages.TradeCancel.newBuilder().setStatus(ok
                ? GameMessages.TradeCancel.Status.SUCCESSFUL : GameMessages.TradeCancel.Status.ERROR)).build());
        if (!ok) return;
        player.acceptedRevision = accept.getRevision();
        if (player.offer == null || player.offerTo != partner.id || other.acceptedRevision != player.offer.getRevision()) return;
        List<ItemMessages.Item> mine = place(player.offer.getItemsList(), player, other);
        List<ItemMessages.Item> theirs = place(other.offer.getItemsList(), other, player);
        if (mine == null || theirs == null) return;
        player.gold += other.offer.getGold() - player.offer.getGold();
        other.gold += player.offer.getGold() - other.offer.getGold();
        complete(player, other, theirs);
        complete(other, player, mine);
        for (Player p : new Player[]{player, other}) {
            p.offer = null;
            p.offerTo = -1;
            p.acceptedRevision = -1;
        }
    }

    /** Moves the offered items from one backpack into free slots of the other's; null if they don't fit. */
    private static List<ItemMessages.Item> place(List<ItemMessages.Item> offered, Player from, Player to) {
        List<ItemMessages.Item> placed = new ArrayList<>();
        for (ItemMessages.Item item : offered) {
            int slot = World.freeSlot(to.backpack, placed);
            if (slot < 0 || !item.equals(from.backpack.get(item.getSlot()))) return null;
            placed.add(item.toBuilder().setSlot(slot).build());
        }
        for (ItemMessages.Item item : offered) from.backpack.remove(item.getSlot());
        for (ItemMessages.Item item : placed) to.backpack.put(item.getSlot(), item);
        return placed;
    }

    private static void complete(Player p, Player other, List<ItemMessages.Item> received) {
        p.out.accept(reply().setTradeComplete(GameMessages.TradeComplete.newBuilder().setId(other.body.id)
                .setGold((int) (other.offer.getGold() - p.offer.getGold()))
                .setGiven(ItemMessages.ItemList.newBuilder().addAllItems(p.offer.getItemsList()))
                .setReceived(ItemMessages.ItemList.newBuilder().addAllItems(received))).build());
    }

    private void cancelTrade(Player gone) {
        for (Creature c : world.creatures.values()) {
            if (c.player != null && c.player.offerTo == gone.body.id) {
                c.player.offer = null;
                c.player.offerTo = -1;
            }
        }
    }

    /**
     * Quest items are delivered at an NPC: the quest starts with its first delivery, and an item
     * quest counts the items until the required count.
     */
    private void deliver(Purchase delivery) {
        QuestDefinition quest = world.quests.get(delivery.getQuestId());
        ItemMessages.Item have = player.backpack.get(delivery.getItem().getSlot());
        Map<Integer, Quest.State> states = player.quests;
        boolean open = quest != null && (!states.containsKey(quest.getId()) || !states.get(quest.getId()).getCompleted());
        if (!open) return;
        if (!quest.hasItemTarget()) {
            if (!states.containsKey(quest.getId())) {
                world.setQuest(player, quest, Quest.State.newBuilder().setKind(Quest.State.Kind.MONSTERS_COUNT).setMonstersCount(0).build());
            }
            return;
        }
        if (have == null || have.getTypeId() != quest.getItemTarget().getId()) return;
        takeOne(have);
        send(reply().setExperienceList(GameMessages.ItemsConsumed.newBuilder().addItems(have.toBuilder().setCount(1))).build());
        int count = states.containsKey(quest.getId()) ? states.get(quest.getId()).getItemsCount() + 1 : 1;
        world.setQuest(player, quest, count >= quest.getItemTarget().getCount()
                ? Quest.State.newBuilder().setKind(Quest.State.Kind.COMPLETED).setCompleted(true).build()
                : Quest.State.newBuilder().setKind(Quest.State.Kind.ITEMS_COUNT).setItemsCount(count).build());
    }
}
