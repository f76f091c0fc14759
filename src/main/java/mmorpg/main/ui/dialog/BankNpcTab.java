/*
 * Bank NPC dialog that shows the player's bank as a 200-slot, 10-column item grid and sends
 * organize and withdraw requests to the server. buildButtons first returns a container holding a
 * wait label. Once the session reports the bank open, onNpcRefresh snapshots the bank map,
 * rebuilds the grid and swaps the grid table into that container. Each request (open, move, split,
 * withdraw) builds an NpcAction, sends it in the deposit field of a LegacyClientMessage and
 * records it as the session's pending action. Before sending, move and split reject the action
 * locally when a level context is set or premium slots would be used without premium. The grid's
 * slot callbacks reach this class through BankItemListener.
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
import app.session2.LevelState;
import app.ui.ActionDialog;
import app.ui.ColoredTextButton;
import app.ui.PopupOnLongPress;
import app.ui.VerticalScrollPane;
import game.protocol.GameMessages;
import game.protocol.ItemMessages;
import mmorpg.main.screens.player.ItemDetailsTable;
import mmorpg.main.trade.slots.ItemGrid;
import mmorpg.main.trade.slots.ItemSlot;
import mmorpg.main.trade.slots.SlotHandler;
import mmorpg.main.trade.slots.TradeRules;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BankNpcTab extends NpcTab {
    /**
     * Package-private so BankItemListener can toggle it; it stays disabled while no grid slot is
     * selected.
     */
    ColoredTextButton withdrawButton;
    private ItemGrid itemPanel;
    /**
     * Snapshot of the bank last drawn, keyed by slot index; it is null until the first refresh
     * with the bank open, so that first comparison always differs and builds the grid.
     */
    private Map<Integer,ItemMessages.Item> items;
    /**
     * Shows the wait label until the bank opens, then itemTable.
     */
    private Container<Actor> container;
    private Table itemTable;

    public BankNpcTab(LevelState gamer, LegacyGameClient conn, UiAssets theme, GamePrefs prefs, ResourcePair bundle) {
        super(gamer, conn, theme, prefs, bundle);
    }

    // Slots 100 to 199 are marked as premium slots for players without premium
    private Map<Integer,TextureRegion> premiumSlotRegions() {
        // Premium players get no placeholders, so all 200 slots draw normally.
        if (session.getPlayer().isEnabled()) {
            return new HashMap<>();
        }

        TextureRegion premiumSlot = skin.getSkin().getRegion("premium_slot");
        Map<Integer,TextureRegion> items = new HashMap<>();
        // One placeholder entry per index from 100 to 199, 100 entries sharing a single region.
        for (int x = 100; x < 200; x++) {
            items.put(x, premiumSlot);
        }

        return items;
    }

    private SlotHandler createItemListener() {
        return new BankItemListener(this);
    }

    /**
     * Shows the window again on its current stage after the content actor was swapped; if the
     * window is not on a stage, nothing happens.
     */
    private void refreshPanel() {
        ActionDialog window = getWindow();
        Stage stage = window.getStage();
        if (stage != null) {
            window.show(stage);
        }
    }

    /**
     * Redraws the grid from the snapshot with blocked slots and premium placeholders, then
     * attaches a long-press details popup to the slot named by each item's own slot index.
     */
    private void rebuildItemPanel() {
        Map<Integer,ItemMessages.Item> items = this.items;
        itemPanel.refresh(items,
                findBlockedSlots(items.values()), premiumSlotRegions());

        for (ItemMessages.Item item : this.items.values()) {
            ItemDetailsTable itemDetails = new ItemDetailsTable(session, skin, gameData, prefs, new TradeItemCallable(item));
            PopupOnLongPress popup = new PopupOnLongPress(itemDetails, itemDetails::refresh);
            itemPanel.getChild(item.getSlot()).addListener(popup);
        }
    }

    @Override
    protected String getTitle() {
        return (new Localizer(skin, "BankNpc")).localize("title");
    }

    @Override
    Actor buildButtons() {
        // 200 slots in 10 columns; the same 200 bounds the free-slot search in splitStack, and
        // indexes 100 to 199 form the premium range.
        itemPanel = new ItemGrid(200, 10, gameData.getResources().getItems(), skin, createItemListener());
        itemPanel.setName("itemPanel");
        Localizer local = new Localizer(skin, "BankNpc");
        Skin uiSkin = skin.getSkin();

        withdrawButton = new ColoredTextButton(local.localize("withdraw"),
                uiSkin, "big");
        withdrawButton.setName("withdrawButton");
        withdrawButton.setDisabled(true);

        ScrollPane scroll = new VerticalScrollPane(itemPanel, uiSkin);
        scroll.setFlickScroll(false);
        itemTable = new Table();
        itemTable.setName("itemPanelTable");
        itemTable.add(scroll).prefHeight(280).pad(4).row();
        itemTable.add(withdrawButton);

        Label pleaseWait = new Label(local.localize("pleaseWait"), uiSkin, "small");
        // itemTable is built here but stays off screen until onNpcRefresh puts it into the
        // container.
        container = new Container<>(pleaseWait);
        container.setName("container");

        // The open request is sent only when the bank is not already open and no trade is active.
        // Otherwise the wait label stays until onNpcRefresh sees the bank open.
        if (!session.isBankOpen() && session.getLevelContext() == null) {
            sendOpenBank();
        }

        withdrawButton.addListener(new WithdrawClickListener(this));

        return container;
    }

    /**
     * Sends an NpcAction carrying only the NPC id and a default action kind, and records it as
     * pending.
     */
    private void sendOpenBank() {
        GameMessages.NpcAction.Builder inner = GameMessages.NpcAction.newBuilder();
        inner.setNpcId(session.getNpc().getId());
        inner.setAction(GameMessages.NpcAction.Kind.getDefaultInstance());

        GameMessages.NpcAction action = inner.build();
        GameMessages.LegacyClientMessage.Builder request = GameMessages.LegacyClientMessage.newBuilder();
        request.setDeposit(action);
        connection.sendMessage(request.build());
        session.setPendingAction(action);
    }

    /**
     * Runs on each dialog refresh while the session still has an NPC. It returns early while the
     * bank is closed, which leaves the wait label in place, and rebuilds only when the session's
     * bank differs from the snapshot.
     */
    @Override
    void onNpcRefresh() {
        if (!session.isBankOpen()) {
            return;
        }

        Map<Integer,ItemMessages.Item> items = session.getBank();
        if (!items.equals(this.items)) {
            // The snapshot is a new map, so a later in-place change to the session's map still
            // shows up as a difference in the next comparison.
            this.items = new HashMap<>(items);

            rebuildItemPanel();
            // After a rebuild the button follows whatever selection the grid still holds.
            withdrawButton.setDisabled(itemPanel.getSelectedSlot() == null);
        }

        Actor actor = container.getActor();
        // The swap and the re-show happen only once; later refreshes find itemTable already in
        // place.
        if (actor != itemTable) {
            container.setActor(itemTable);
            refreshPanel();
        }
    }

    private Set<Integer> findBlockedSlots(Collection<ItemMessages.Item> items) {
        ItemCache values = gameData.getBundle().getItems();
        return TradeRules.findBlockedSlotsFor(items, values, session.getPlayer());
    }

    /**
     * The checks run in order: a set level context or an item pair that cannot merge gives
     * notPossible, then a destination index of 100 or more without premium gives notPremium. Only
     * the destination index is checked against the premium range. splitForStack decides how much
     * of the source goes to the destination, and that item and slot are sent as an Organize
     * action.
     */
    final void moveItem(ItemSlot source, ItemSlot destination) {
        ItemCache values = gameData.getBundle().getItems();

        if (session.getLevelContext() != null || !TradeRules.canMerge(source.getItem(), destination.getItem(), values)) {
            Localizer local = new Localizer(skin, "Status");
            session.showMessage(new TextEntity(local.localize("notPossible")));
            return;
        }

        int targetSlot = destination.getIndex();
        if (targetSlot >= 100 && !session.getPlayer().isEnabled()) {
            Localizer local = new Localizer(skin, "Status");
            session.showMessage(new TextEntity(local.localize("notPremium")));
            return;
        }

        ItemMessages.Item outputItem = TradeRules.splitForStack(source.getItem(), destination.getItem(), values);
        GameMessages.NpcAction.Builder inner = GameMessages.NpcAction.newBuilder();
        inner.setNpcId(session.getNpc().getId());

        GameMessages.NpcAction.Deposit.Builder deposit = GameMessages.NpcAction.Deposit.newBuilder();
        deposit.setItem(outputItem);
        deposit.setSlot(destination.getIndex());
        // organize copies the item and slot from the Deposit builder into an Organize message.
        inner.setOrganize(organize(deposit));

        GameMessages.NpcAction action = inner.build();
        GameMessages.LegacyClientMessage.Builder request = GameMessages.LegacyClientMessage.newBuilder();
        request.setDeposit(action);
        connection.sendMessage(request.build());
        session.setPendingAction(action);
    }

    /**
     * Expects a selected grid slot; the button that leads here is disabled whenever none is
     * selected. The backpack slot comes from TradeRules.findSlotFor, searching within
     * PlayerLimits.getBackpackSlots; -1 means no slot fits and gives backpackIsFull.
     */
    final void withdrawSelected() {
        Localizer local = new Localizer(skin, "Status");
        if (session.getLevelContext() != null) {
            session.showMessage(new TextEntity(local.localize("notPossible")));
            return;
        }

        ItemCache values = gameData.getBundle().getItems();
        ItemMessages.Item item = itemPanel.getSelectedSlot().getItem();

        int maximumSlots = PlayerLimits.getBackpackSlots(session);
        int validSlot = TradeRules.findSlotFor(session.getInventory(), maximumSlots, item, values);
        if (validSlot == -1) {
            session.showMessage(new TextEntity(local.localize("backpackIsFull")));
            return;
        }

        ItemMessages.Item backpackItem = session.getInventory().get(validSlot);
        // The item sent is trimmed by splitForStack against whatever already sits in the chosen
        // backpack slot.
        item = TradeRules.splitForStack(item, backpackItem, values);
        GameMessages.NpcAction.Builder builder = GameMessages.NpcAction.newBuilder();
        GameMessages.NpcAction.Withdraw.Builder withdraw = GameMessages.NpcAction.Withdraw.newBuilder();
        withdraw.setItem(item);
        withdraw.setSlot(validSlot);

        builder.setNpcId(session.getNpc().getId());
        builder.setWithdraw(withdraw);

        GameMessages.NpcAction action = builder.build();
        session.setPendingAction(action);
        GameMessages.LegacyClientMessage.Builder message = GameMessages.LegacyClientMessage.newBuilder();
        message.setDeposit(action);
        connection.sendMessage(message.build());
    }

    /**
     * A single item, a set level context or a bank with no empty slot among the first 200 gives
     * notPossible; an empty slot at index 100 or above without premium gives notPremium.
     */
    void splitStack(ItemSlot source) {
        ItemCache values = gameData.getBundle().getItems();
        int quantity = source.getItem().getCount();
        int slot = TradeRules.findEmptySlot(session.getBank(), 200);
        if (session.getLevelContext() != null || quantity == 1 || slot == -1) {
            Localizer local = new Localizer(skin, "Status");
            session.showMessage(new TextEntity(local.localize("notPossible")));
            return;
        }

        if (slot >= 100 && !session.getPlayer().isEnabled()) {
            Localizer local = new Localizer(skin, "Status");
            session.showMessage(new TextEntity(local.localize("notPremium")));
            return;
        }

        // Half of the stack, rounded up, moves into the first empty bank slot
        ItemMessages.Item.Builder builder = source.getItem().toBuilder();
        // For example, a stack of 7 sends 7 - 3 = 4 to the empty slot and leaves 3 behind.
        int newQuantity = quantity - (quantity / 2);
        builder.setCount(newQuantity);
        // A null destination makes splitForStack treat the target slot as empty.
        ItemMessages.Item outputItem = TradeRules.splitForStack(builder.build(), null, values);
        GameMessages.NpcAction.Builder inner = GameMessages.NpcAction.newBuilder();
        inner.setNpcId(session.getNpc().getId());

        GameMessages.NpcAction.Deposit.Builder deposit = GameMessages.NpcAction.Deposit.newBuilder();
        deposit.setItem(outputItem);
        deposit.setSlot(slot);
        inner.setOrganize(organize(deposit));

        GameMessages.NpcAction action = inner.build();
        GameMessages.LegacyClientMessage.Builder request = GameMessages.LegacyClientMessage.newBuilder();
        request.setDeposit(action);
        connection.sendMessage(request.build());
        session.setPendingAction(action);
    }

    /** A move inside the bank: the stack and the bank slot it goes to. */
    private static GameMessages.NpcAction.Organize organize(GameMessages.NpcAction.Deposit.Builder move) {
        return GameMessages.NpcAction.Organize.newBuilder().setItem(move.getItem()).setSlot(move.getSlot()).build();
    }
}
