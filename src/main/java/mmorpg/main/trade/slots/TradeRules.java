package mmorpg.main.trade.slots;

import app.assets.UiAssets;
import app.net.LegacyGameClient;
import app.proto.data.items.ItemDefs;
import game.protocol.GameMessages;
import app.proto.game.ItemProtos;
import app.proto.player.model.CharacterProtos;
import app.session2.LevelState;
import app.bundle.data.ValueCache;
import app.session2.bundle.entity.PlayerEntity;
import app.entity.ScaleEntity;
import app.entity.TextEntity;
import app.game.util.BattleChecker;
import app.game.util.Localizer;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Hilfsfunktionen für Gegenstände in Inventar und Handel: Stapeln, Slotsuche und Senden von Aktionen.
 */
public class TradeRules {

    /** Gibt zurück, ob `item` auf den Gegenstand `slotItem` gestapelt werden kann. */
    public static boolean canMerge(ItemProtos.Item item, ItemProtos.Item slotItem, ValueCache definitions) {
        // An empty target slot accepts any item.
        if (slotItem == null) {
            return true;
        }
        if (!isSameKind(item, slotItem)) {
            return false;
        }
        ItemDefs.ItemDefinition pattern = definitions.get(item.getTypeId());
        // The slot must have room for at least one more item of this type.
        return slotItem.getCount() < pattern.getMaxStack();
    }

    /**
     * Gibt `item` mit einer Anzahl zurück, die höchstens den freien Platz auf dem Stapel `slotItem` füllt.
     */
    public static ItemProtos.Item splitForStack(ItemProtos.Item item, ItemProtos.Item slotItem, ValueCache definitions) {
        ItemDefs.ItemDefinition pattern = definitions.get(item.getTypeId());
        int stackCount = slotItem == null ? 0 : slotItem.getCount();
        // Example: max stack 20 and 15 already in the slot leaves room for 5, so an item of 8 is
        // cut to 5.
        int stackItems = pattern.getMaxStack() - stackCount;

        ItemProtos.Item.Builder builder = item.toBuilder();
        builder.setCount(Math.min(item.getCount(), stackItems));
        return builder.build();
    }

    /**
     * Findet einen Slot, in den `item` gelegt werden kann.
     *
     * @param items vorhandene Items mit Slots
     * @param slotCount Anzahl der Slots
     * @param item Gegenstand, für den ein Slot gesucht wird
     * @param definitions Item-Definitionen
     * @return Slot-ID oder -1
     */
    public static int findSlotFor(Map<Integer, ItemProtos.Item> items, int slotCount, ItemProtos.Item item, ValueCache definitions) {
        int maxStack = definitions.get(item.getTypeId()).getMaxStack();
        int emptySlot = findEmptySlot(items, slotCount);
        // A full stack cannot merge with anything, so it goes straight to an empty slot when there
        // is one.
        if (emptySlot != -1 && item.getCount() == maxStack) {
            return emptySlot;
        }
        for (ItemProtos.Item item1 : items.values()) {
            // Stacks lying outside the slot range are never used as merge targets.
            if (item1.getSlot() < slotCount && canMerge(item, item1, definitions)) {
                return item1.getSlot();
            }
        }
        // With no mergeable stack this is the first empty slot, or -1 when the grid is full.
        return emptySlot;
    }

    /**
     * Sendet einen einzelnen Gegenstand aus `item`, sofern der Zustand es erlaubt und kein Kampf läuft;
     * sonst wird eine Statusmeldung angezeigt.
     */
    public static void offerSingle(ItemProtos.Item item, UiAssets assets, LevelState state, LegacyGameClient client) {
        Localizer localizer = new Localizer(assets, "Status");
        // Only sends when no timer is running and the player is not in battle.
        if (state.getTimerState() == null && !BattleChecker.hasBattle(state.getPlayer().getStatus())) {
            sendSingleItem(item, state, client);
            return;
        }
        state.showStatus(new TextEntity(localizer.get("notPossible")));
    }

    /**
     * Returns the lowest index in [0, bound) with no item, or -1 if all are taken or bound is not
     * positive.
     */
    public static int findEmptySlot(Map<Integer, ItemProtos.Item> slots, int bound) {
        for (int i = 0; i < bound; i++) {
            if (!slots.containsKey(i)) return i;
        }
        return -1;
    }

    /** Liefert die Slots der Gegenstände, deren Anforderungen nicht erfüllt sind. */
    public static Set<Integer> findBlockedSlots(Collection<ItemProtos.Item> items, ValueCache definitions, int level, CharacterProtos.Character.Profession profession) {
        Set<Integer> blockedSlots = new HashSet<>();
        for (ItemProtos.Item item1 : items) {
            // Items that meet their requirements are skipped, so only unusable ones are marked as
            // blocked.
            if (meetsRequirement(definitions.get(item1.getTypeId()), level, profession)) continue;
            blockedSlots.add(item1.getSlot());
        }

        return blockedSlots;
    }

    /** Wie {@link #findBlockedSlots}, mit Stufe und Beruf des Spielers. */
    public static Set<Integer> findBlockedSlotsFor(Collection<ItemProtos.Item> items, ValueCache definitions, PlayerEntity executors) {
        return findBlockedSlots(items, definitions, executors.getLevel(), executors.getProfession());
    }

    /**
     * Sendet einen einzelnen Gegenstand aus `item` und setzt danach einen Effekt.
     * Bei Erschöpfung oder laufendem Timer wird stattdessen eine Statusmeldung angezeigt.
     */
    public static void acceptOffer(ItemProtos.Item item, UiAssets assets, LevelState state, LegacyGameClient client) {
        Localizer localizer = new Localizer(assets, "Status");
        // Exhaustion is checked before the timer, so it takes priority in the status message.
        if (state.getPrimaryShape() != null) {
            state.showStatus(new TextEntity(localizer.get("exhausted")));
            return;
        }

        if (state.getTimerState() != null) {
            state.showStatus(new TextEntity(localizer.get("notPossible")));
            return;
        }

        sendSingleItem(item, state, client);
        // The effect is added only after the item was sent.
        state.addEffect(ScaleEntity.create());
    }

    /** Prüft, ob Stufe und Beruf die Anforderungen des Gegenstands erfüllen. */
    public static boolean meetsRequirement(ItemDefs.ItemDefinition definition, int level, CharacterProtos.Character.Profession profession) {
        switch (definition.getCategory()) {
            case EQUIPMENT:
                return meetsEquipmentRequirement(definition.getEquipment(), level, profession);
            case FOOD:
                return meetsFoodRequirement(definition.getFood(), level);
        }
        // Categories other than equipment and food have no requirements.
        return true;
    }

    private static boolean meetsFoodRequirement(ItemDefs.FoodRequirement food, int level) {
        return level >= food.getMinLevel();
    }

    /** Sendet das Verschieben von `item` von einem Behälter in einen anderen. */
    public static void sendTradeRequest(GameMessages.MoveItem.Container source, GameMessages.MoveItem.Container target, ItemProtos.Item item, int slot, LevelState state, LegacyGameClient client, UiAssets assets) {
        Localizer localizer = new Localizer(assets, "Status");
        // Moves are refused while HUD info is shown.
        if (state.getHudInfo() != null) {
            state.showStatus(new TextEntity(localizer.get("notPossible")));
            return;
        }

        GameMessages.MoveItem.Builder action = GameMessages.MoveItem.newBuilder();
        action.setSource(source);
        action.setTarget(target);
        action.setItem(item);
        action.setSlot(slot);
        GameMessages.MoveItem ra = action.build();

        GameMessages.ClientMessage.Builder player = GameMessages.ClientMessage.newBuilder();
        player.setMoveItem(ra);
        client.sendMessage(player.build());
        // The move is recorded as pending only after it was sent.
        state.setPendingMove(ra);
    }

    private static boolean isSameKind(ItemProtos.Item item, ItemProtos.Item other) {
        // Only type and quality level are compared. Other item fields do not stop stacking.
        return item.getTypeId() == other.getTypeId() && item.getQuality().getLevel() == other.getQuality().getLevel();
    }

    private static boolean meetsEquipmentRequirement(ItemDefs.EquipmentRequirement equipment, int level, CharacterProtos.Character.Profession profession) {
        // An empty profession list means any profession may use the item.
        return level >= equipment.getMinLevel() && (equipment.getProfessions().isEmpty() || equipment.getProfessions().contains(profession));
    }

    private static void sendSingleItem(ItemProtos.Item steplist, LevelState executors, LegacyGameClient dependencies) {
        GameMessages.ItemAction.Builder place = GameMessages.ItemAction.newBuilder();
        ItemProtos.Item.Builder item = steplist.toBuilder();
        // The count is always forced to 1, whatever the count of the passed item.
        item.setCount(1);
        place.setItem(item);
        GameMessages.ItemAction msg = place.build();

        GameMessages.ClientMessage.Builder internal = GameMessages.ClientMessage.newBuilder();
        internal.setItemAction(msg);
        dependencies.sendMessage(internal.build());
        executors.setPendingAction(msg);
    }
}
