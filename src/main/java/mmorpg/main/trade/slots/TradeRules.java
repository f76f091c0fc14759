package mmorpg.main.trade.slots;

import app.assets.UiAssets;
import app.net.LegacyGameClient;
import app.common.def.item.TeleportData;
import game.protocol.GameMessages;
import game.protocol.ItemMessages;
import game.types.player.Titles;
import app.session2.LevelState;
import app.bundle.data.ItemCache;
import app.entity.ColorEntity;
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
    public static boolean canMerge(ItemMessages.Item item, ItemMessages.Item slotItem, ItemCache definitions) {
        // An empty target slot accepts any item.
        if (slotItem == null) {
            return true;
        }
        if (!isSameKind(item, slotItem)) {
            return false;
        }
        TeleportData.Entry definition = definitions.get(item.getTypeId());
        // The slot must have room for at least one more item of this type.
        return slotItem.getCount() < definition.getMaxStack();
    }

    /**
     * Gibt `item` mit einer Anzahl zurück, die höchstens den freien Platz auf dem Stapel `slotItem` füllt.
     */
    public static ItemMessages.Item splitForStack(ItemMessages.Item item, ItemMessages.Item slotItem, ItemCache definitions) {
        TeleportData.Entry definition = definitions.get(item.getTypeId());
        int stackCount = slotItem == null ? 0 : slotItem.getCount();
        // Example: max stack 20 and 15 already in the slot leaves room for 5, so an item of 8 is
        // cut to 5.
        int freeSpace = definition.getMaxStack() - stackCount;

        ItemMessages.Item.Builder builder = item.toBuilder();
        builder.setCount(Math.min(item.getCount(), freeSpace));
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
    public static int findSlotFor(Map<Integer, ItemMessages.Item> items, int slotCount, ItemMessages.Item item, ItemCache definitions) {
        int maxStack = definitions.get(item.getTypeId()).getMaxStack();
        int emptySlot = findEmptySlot(items, slotCount);
        // A full stack cannot merge with anything, so it goes straight to an empty slot when there
        // is one.
        if (emptySlot != -1 && item.getCount() == maxStack) {
            return emptySlot;
        }
        for (ItemMessages.Item slotItem : items.values()) {
            // Stacks lying outside the slot range are never used as merge targets.
            if (slotItem.getSlot() < slotCount && canMerge(item, slotItem, definitions)) {
                return slotItem.getSlot();
            }
        }
        // With no mergeable stack this is the first empty slot, or -1 when the grid is full.
        return emptySlot;
    }

    /**
     * Sendet einen einzelnen Gegenstand aus `item`, sofern der Zustand es erlaubt und kein Kampf läuft;
     * sonst wird eine Statusmeldung angezeigt.
     */
    public static void useTeleportItem(ItemMessages.Item item, UiAssets assets, LevelState state, LegacyGameClient client) {
        Localizer localizer = new Localizer(assets, "Status");
        // Only sends when no timer is running and the player is not in battle.
        if (state.getPendingDiscard() == null && !BattleChecker.hasBattle(state.getPlayer().getMarkers())) {
            sendSingleItem(item, state, client);
            return;
        }
        state.showMessage(new TextEntity(localizer.localize("notPossible")));
    }

    /**
     * Returns the lowest index in [0, bound) with no item, or -1 if all are taken or bound is not
     * positive.
     */
    public static int findEmptySlot(Map<Integer, ItemMessages.Item> slots, int bound) {
        for (int i = 0; i < bound; i++) {
            if (!slots.containsKey(i)) return i;
        }
        return -1;
    }

    /** Liefert die Slots der Gegenstände, deren Anforderungen nicht erfüllt sind. */
    public static Set<Integer> findBlockedSlots(Collection<ItemMessages.Item> items, ItemCache definitions, int level, Titles.Title.Type profession) {
        Set<Integer> blockedSlots = new HashSet<>();
        for (ItemMessages.Item slotItem : items) {
            // Items that meet their requirements are skipped, so only unusable ones are marked as
            // blocked.
            if (meetsRequirement(definitions.get(slotItem.getTypeId()), level, profession)) continue;
            blockedSlots.add(slotItem.getSlot());
        }

        return blockedSlots;
    }

    /** Wie {@link #findBlockedSlots}, mit Stufe und Beruf des Spielers. */
    public static Set<Integer> findBlockedSlotsFor(Collection<ItemMessages.Item> items, ItemCache definitions, ColorEntity player) {
        return findBlockedSlots(items, definitions, player.getLevel(), player.getVocation());
    }

    /**
     * Sendet einen einzelnen Gegenstand aus `item` und setzt danach einen Effekt.
     * Bei Erschöpfung oder laufendem Timer wird stattdessen eine Statusmeldung angezeigt.
     */
    public static void consumeItem(ItemMessages.Item item, UiAssets assets, LevelState state, LegacyGameClient client) {
        Localizer localizer = new Localizer(assets, "Status");
        // Exhaustion is checked before the timer, so it takes priority in the status message.
        if (state.getPrimaryCooldown() != null) {
            state.showMessage(new TextEntity(localizer.localize("exhausted")));
            return;
        }

        if (state.getPendingDiscard() != null) {
            state.showMessage(new TextEntity(localizer.localize("notPossible")));
            return;
        }

        sendSingleItem(item, state, client);
        // The effect is added only after the item was sent.
        state.setPrimaryCooldown(ScaleEntity.unit());
    }

    /** Prüft, ob Stufe und Beruf die Anforderungen des Gegenstands erfüllen. */
    public static boolean meetsRequirement(TeleportData.Entry definition, int level, Titles.Title.Type profession) {
        switch (definition.getCategory()) {
            case EQUIPMENT:
                return meetsEquipmentRequirement(definition.getEquipment(), level, profession);
            case FOOD:
                return meetsFoodRequirement(definition.getStats(), level);
        }
        // Categories other than equipment and food have no requirements.
        return true;
    }

    private static boolean meetsFoodRequirement(TeleportData.Entry.Stats food, int level) {
        return level >= food.getLevel();
    }

    /** Sendet das Verschieben von `item` von einem Behälter in einen anderen. */
    public static void sendMoveItem(GameMessages.MoveItem.Area source, GameMessages.MoveItem.Area target, ItemMessages.Item item, int slot, LevelState state, LegacyGameClient client, UiAssets assets) {
        Localizer localizer = new Localizer(assets, "Status");
        // Moves are refused while HUD info is shown.
        if (state.getPendingSlotUpdate() != null) {
            state.showMessage(new TextEntity(localizer.localize("notPossible")));
            return;
        }

        GameMessages.MoveItem.Builder action = GameMessages.MoveItem.newBuilder();
        action.setSource(source);
        action.setTarget(target);
        action.setItem(item);
        action.setSlot(slot);
        GameMessages.MoveItem move = action.build();

        GameMessages.LegacyClientMessage.Builder message = GameMessages.LegacyClientMessage.newBuilder();
        message.setMoveItem(move);
        client.sendMessage(message.build());
        // The move is recorded as pending only after it was sent.
        state.setPendingSlotUpdate(move);
    }

    private static boolean isSameKind(ItemMessages.Item item, ItemMessages.Item other) {
        // Only type and quality level are compared. Other item fields do not stop stacking.
        return item.getTypeId() == other.getTypeId() && item.getQuality().getLevel() == other.getQuality().getLevel();
    }

    private static boolean meetsEquipmentRequirement(TeleportData.Entry.Equipment equipment, int level, Titles.Title.Type profession) {
        // An empty profession list means any profession may use the item.
        return level >= equipment.getLevel() && (equipment.getVocationsList().isEmpty() || equipment.getVocationsList().contains(profession));
    }

    private static void sendSingleItem(ItemMessages.Item item, LevelState state, LegacyGameClient client) {
        GameMessages.ItemAction.Builder action = GameMessages.ItemAction.newBuilder();
        ItemMessages.Item.Builder single = item.toBuilder();
        // The count is always forced to 1, whatever the count of the passed item.
        single.setCount(1);
        action.setItem(single);
        GameMessages.ItemAction msg = action.build();

        GameMessages.LegacyClientMessage.Builder message = GameMessages.LegacyClientMessage.newBuilder();
        message.setItemAction(msg);
        client.sendMessage(message.build());
        state.setPendingDiscard(msg);
    }
}
