/*
 * Base for item-grid tabs whose moves stay within one area, which the subclass supplies through
 * getArea. A drag passes TradeRules' merge check and sends a MoveItem whose source and target area
 * are the same. Using a slot splits its stack, sending the larger half to the first free slot.
 * Slot callbacks arrive through TradeSlotListener, and no slot gets a placeholder.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.bundle.ResourcePair;
import app.bundle.data.ItemCache;
import app.entity.TextEntity;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.net.LegacyGameClient;
import app.session2.LevelState;
import game.protocol.GameMessages;
import game.protocol.ItemMessages;
import mmorpg.main.trade.slots.ItemSlot;
import mmorpg.main.trade.slots.SlotHandler;
import mmorpg.main.trade.slots.TradeRules;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;
import java.util.Map;

abstract class TradeTab extends ItemGridPanelBase {
    TradeTab(int slotCount, int columns, LevelState gamer, LegacyGameClient conn, UiAssets theme, GamePrefs prefs, ResourcePair bundle) {
        super(slotCount, columns, gamer, conn, theme, prefs, bundle);
    }

    abstract GameMessages.MoveItem.Area getArea();

    /**
     * If the pair cannot merge, the result is notPossible; otherwise splitForStack sets how much
     * of the source is sent to the destination index.
     */
    protected void moveItem(ItemSlot source, ItemSlot destination) {
        ItemCache values = gameData.getBundle().getItems();

        if (!TradeRules.canMerge(source.getItem(), destination.getItem(), values)) {
            Localizer local = new Localizer(skin, "Status");
            session.showMessage(new TextEntity(local.localize("notPossible")));
            return;
        }

        GameMessages.MoveItem.Area area = getArea();
        ItemMessages.Item outputItem = TradeRules.splitForStack(source.getItem(), destination.getItem(), values);
        TradeRules.sendMoveItem(area, area, outputItem, destination.getIndex(), session, connection, skin);
    }

    /**
     * Only the first `slotCount` slots are searched for a free one. If none is free the result is
     * -1, which moveItemToSlot rejects.
     */
    protected void autoMoveItem(ItemSlot source) {
        // This calls the overload that takes an int, so using a slot splits the stack rather than
        // moving all of it.
        moveItem(source, TradeRules.findEmptySlot(loadItems(), slotCount));
    }

    abstract void onSlotSelected(ItemSlot source);

    /**
     * An empty map, so every slot draws without a placeholder.
     */
    @Override
    Map<Integer, TextureRegion> getSlotPlaceholders() {
        return new HashMap<>();
    }

    @Override
    SlotHandler createSlotHandler() {
        return new TradeSlotListener(this);
    }

    /**
     * For example, a stack of 9 sends 9 - 4 = 5 to the target slot and leaves 4; a single item or
     * a target of -1 gives notPossible.
     */
    protected void moveItem(ItemSlot source, int targetSlot) {
        ItemCache values = gameData.getBundle().getItems();
        int quantity = source.getItem().getCount();
        if (quantity == 1 || targetSlot == -1) {
            Localizer local = new Localizer(skin, "Status");
            session.showMessage(new TextEntity(local.localize("notPossible")));
            return;
        }

        // Half of the stack, rounded up, moves into the target slot
        GameMessages.MoveItem.Area area = getArea();
        ItemMessages.Item.Builder outputItem = source.getItem().toBuilder();
        outputItem.setCount(quantity - (quantity / 2));
        TradeRules.sendMoveItem(area, area, TradeRules.splitForStack(outputItem.build(), null, values), targetSlot, session, connection, skin);
    }
}
