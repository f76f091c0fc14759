/*
 * Base for popup dialogs that show items in a slot grid and redraw the grid only when the item
 * data or the player's level changes. createContent builds the grid with a subclass slot handler
 * and lets the subclass wrap it in its own layout. refresh writes into that grid, so it must run
 * after createContent. Each refresh asks the subclass for the current items and compares them with
 * a saved copy. On a change it redraws the slots, marks blocked ones and attaches long-press
 * detail popups.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.net.LegacyGameClient;
import game.protocol.ItemMessages;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import app.resource.TextureRegionCache;
import app.ui.PopupOnLongPress;
import app.game.util.GamePrefs;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import mmorpg.main.trade.slots.ItemGrid;
import mmorpg.main.trade.slots.ItemSlot;
import mmorpg.main.trade.slots.SlotHandler;
import mmorpg.main.trade.slots.TradeRules;
import mmorpg.main.screens.player.ItemDetailsTable;

public abstract class ItemGridPanelBase extends PopupDialog {

    protected final int slotCount;
    private final int columns;
    private Map<Integer, ItemMessages.Item> items;
    private ItemGrid itemPanel;
    private int lastLevel;

    ItemGridPanelBase(int slotCount, int columns, LevelState session, LegacyGameClient connection,
                      UiAssets skin, GamePrefs preferences, ResourcePair gameData) {
        super(session, connection, skin, preferences, gameData);

        this.slotCount = slotCount;
        this.columns = columns;
    }

    /**
     * TradeRules decides which slots count as blocked, using the items, the bundle's item
     * definitions and the current player.
     */
    private Set<Integer> collectBlockedSlots(Collection<ItemMessages.Item> items) {
        return TradeRules.findBlockedSlotsFor(items, gameData.getBundle().getItems(), session.getPlayer());
    }

    /**
     * Passes the grid the items, the blocked slot set and the subclass placeholders. It then finds
     * each item's slot child by the item's slot number and gives it a long-press popup showing
     * that item's details.
     */
    private void refreshItems() {
        itemPanel.refresh(items, collectBlockedSlots(items.values()), getSlotPlaceholders());
        
        for (ItemMessages.Item entry : items.values()) {
            final ItemDetailsTable table = new ItemDetailsTable(session, skin, gameData, prefs, new TradeItemCallable(entry));
            itemPanel.getChild(entry.getSlot()).addListener(new PopupOnLongPress(table, table::refresh));
        }
    }

    @Override
    protected Actor createContent() {
        final TextureRegionCache cache = gameData.getResources().getItems();
        itemPanel = new ItemGrid(slotCount, columns, cache, skin, createSlotHandler());
        itemPanel.setName("itemPanel");

        return buildLayout(itemPanel);
    }

    @Override
    public boolean refresh() {
        updateButtons();

        final Map<Integer, ItemMessages.Item> itemMap = loadItems();

        final int level = session.getPlayer().getLevel();
        // Level is part of the check because the blocked set depends on the player. With equal
        // items and level nothing is redrawn and false is returned. On the first call items is
        // still null, so equals is false and the grid gets filled.
        if (itemMap.equals(items) && (level == lastLevel)) {
            return false;
        }

        lastLevel = level;
        // A copy is stored so the saved map cannot change along with whatever map loadItems hands
        // out, which keeps the next comparison meaningful.
        items = new HashMap<>(itemMap);

        refreshItems();
        onItemsRefreshed();

        return true;
    }

    ItemSlot getSelectedSlot() {
        return itemPanel.getSelectedSlot();
    }

    abstract Actor buildLayout(Table panelTable);

    abstract void onItemsRefreshed();

    abstract Map<Integer, ItemMessages.Item> loadItems();

    abstract SlotHandler createSlotHandler();

    abstract Map<Integer, TextureRegion> getSlotPlaceholders();

    abstract void updateButtons();
}
