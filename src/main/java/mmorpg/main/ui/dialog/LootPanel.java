/*
 * Loot window built on TradeTab, which draws the slots and moves items within the LOOT area.
 * loadItems feeds TradeTab from the session's loot map, and buildLayout adds the trash, pick-up
 * and pick-up-all buttons under a scroll pane. Selection and refresh callbacks from TradeTab all
 * call updateButtons. The three actions send requests: collect-all goes straight to the server,
 * pick-up first finds a backpack slot through TradeRules, and trash discards the selected item.
 * The panel never changes the session itself; the replies arrive through the session.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.bundle.ResourcePair;
import app.bundle.data.ItemCache;
import app.entity.TextEntity;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.PlayerLimits;
import app.net.LegacyGameClient;
import game.protocol.ItemMessages;
import app.session2.LevelState;
import app.ui.ColoredTextButton;
import app.ui.VerticalScrollPane;
import game.protocol.GameMessages;
import mmorpg.main.trade.slots.ItemSlot;
import mmorpg.main.trade.slots.TradeRules;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.Map;

/**
 * The loot window: 20 slots of what was dropped for the player. Items move within it as in the
 * backpack; they are picked up one by one or all at once, or thrown away.
 */
public class LootPanel extends TradeTab {
    /**
     * Null until buildLayout runs, like the other two buttons; updateButtons tests this one to
     * know whether the layout exists.
     */
    private ColoredTextButton pickUpAllButton;
    private ColoredTextButton pickUpButton;
    private ColoredTextButton trashButton;

    public LootPanel(LevelState session, LegacyGameClient connection, UiAssets skin, GamePrefs prefs, ResourcePair gameData) {
        super(20, 5, session, connection, skin, prefs, gameData);
    }

    @Override
    protected String getTitle() {
        return new Localizer(skin, "Loot").localize("title");
    }

    @Override
    protected Image getIcon() {
        return new Image(skin.getSkin().getRegion("icon_loot"));
    }

    @Override
    GameMessages.MoveItem.Area getArea() {
        return GameMessages.MoveItem.Area.LOOT;
    }

    @Override
    Map<Integer, ItemMessages.Item> loadItems() {
        // The session's loot map, used both for the slots and for the empty checks in
        // updateButtons and pickUpAllItems.
        return session.getLoot();
    }

    @Override
    Actor buildLayout(Table panelTable) {
        Localizer local = new Localizer(skin, "Loot");
        Skin style = skin.getSkin();
        pickUpAllButton = new ColoredTextButton(local.localize("pickUpAll"), style, "short");
        pickUpAllButton.setName("pickUpAllButton");
        pickUpButton = new ColoredTextButton(local.localize("pickUp"), style, "short");
        pickUpButton.setName("pickUpButton");
        trashButton = new ColoredTextButton(local.localize("trash"), style, "short");
        trashButton.setName("trashButton");
        ScrollPane scrollPane = new VerticalScrollPane(panelTable, style);
        // Flick scrolling is off, so a touch drag in the pane does not scroll it.
        scrollPane.setFlickScroll(false);

        Table result = new Table();
        result.add(scrollPane).prefHeight(200).colspan(3).pad(4).row();
        result.add(trashButton).padRight(8);
        result.add(pickUpButton).padRight(8);
        result.add(pickUpAllButton);

        pickUpAllButton.addListener(new PickUpAllClickListener(this));
        pickUpButton.addListener(new PickUpClickListener(this));
        trashButton.addListener(new TrashItemClickListener(this));
        // Sets the initial enabled state once all three buttons exist.
        updateButtons();
        return result;
    }

    @Override
    void updateButtons() {
        // Guard for calls from TradeTab that come before buildLayout has made the buttons.
        if (pickUpButton == null) {
            return;
        }
        boolean none = getSelectedSlot() == null;
        pickUpButton.setDisabled(none);
        trashButton.setDisabled(none);
        // Pick-up-all depends only on whether there is loot, not on the selection.
        pickUpAllButton.setDisabled(loadItems().isEmpty());
    }

    @Override
    void onItemsRefreshed() {
        updateButtons();
    }

    /** A tap selects; the buttons follow the selection. */
    @Override
    void onSlotSelected(ItemSlot source) {
        updateButtons();
    }

    /** Every loot item into the backpack; the server places them. */
    final void pickUpAllItems() {
        // Empty loot sends nothing, so the button and any direct call never send an empty collect
        // request.
        if (loadItems().isEmpty()) {
            return;
        }
        GameMessages.LegacyClientMessage.Builder request = GameMessages.LegacyClientMessage.newBuilder();
        // The request carries no payload; the server chooses where each item goes in the backpack.
        request.setCollectAllLoot(GameMessages.CollectLootRequest.getDefaultInstance());
        connection.sendMessage(request.build());
    }

    /** The selected stack into the backpack, onto a stack of its kind when one has room. */
    final void pickUpItem() {
        ItemSlot selected = getSelectedSlot();
        if (selected == null) {
            return;
        }
        ItemCache values = gameData.getBundle().getItems();
        Map<Integer, ItemMessages.Item> backpack = session.getInventory();
        ItemMessages.Item item = selected.getItem();
        // Searches the backpack up to the player's slot limit for a slot that fits the item; -1
        // means there is none.
        int slot = TradeRules.findSlotFor(backpack, PlayerLimits.getBackpackSlots(session), item, values);
        if (slot == -1) {
            session.showMessage(new TextEntity(new Localizer(skin, "Status").localize("backpackIsFull")));
            return;
        }
        // splitForStack gets the item and the target slot's current content, which is null when
        // that slot is empty; the resulting item is moved from LOOT to BACKPACK.
        TradeRules.sendMoveItem(GameMessages.MoveItem.Area.LOOT, GameMessages.MoveItem.Area.BACKPACK,
                TradeRules.splitForStack(item, backpack.get(slot), values), slot, session, connection, skin);
    }

    /** Throws the selected stack away. */
    final void trashItem() {
        ItemSlot selected = getSelectedSlot();
        if (selected == null) {
            return;
        }
        GameMessages.LegacyClientMessage.Builder request = GameMessages.LegacyClientMessage.newBuilder();
        // The whole selected item is discarded in one request, with no confirmation step.
        request.setDiscardItem(GameMessages.DiscardItem.newBuilder().setItem(selected.getItem()));
        connection.sendMessage(request.build());
    }
}
