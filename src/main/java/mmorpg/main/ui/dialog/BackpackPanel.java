/*
 * Backpack window that lists the player's inventory in a 40-slot grid and offers actions on the
 * selected item: equip, use, deliver for a quest, sell, deposit, move to loot and set a hotkey.
 * The inherited trade tab calls updateButtons and the slot callbacks, which snapshot the current
 * NPC and quest states and then pick which context button sits in the single action container and
 * which buttons are enabled. Each action reads the selected slot, looks its type up in the item
 * cache, sends a protocol message over the connection and records the request as pending in the
 * session, so a second request of the same kind is refused until the session clears it.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import app.bundle.data.IdCache;
import app.bundle.data.ItemCache;
import app.entity.StaticEntity;
import app.entity.TextEntity;
import app.common.def.item.TeleportData;
import app.data.client.quest.model.QuestDefinition;
import app.common.model.equipment.slots.Equipment.Slot;
import app.game.rpc.groupfive.Quest;
import app.rpc.protocol.PlayerData.EquippedItem;
import game.protocol.ItemMessages;
import game.protocol.GameMessages.NpcAction;
import game.protocol.GameMessages.LegacyClientMessage;
import app.common.protocol.messages.Equip;
import game.protocol.GameMessages.MoveItem.Area;
import app.common.protocol.messages.Purchase;
import app.common.protocol.messages.SellItem;
import app.net.LegacyGameClient;
import app.ui.ColoredTextButton;
import app.ui.VerticalScrollPane;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.HotkeyUtils;
import app.game.util.PlayerLimits;
import mmorpg.main.trade.slots.ItemSlot;
import mmorpg.main.trade.slots.TradeRules;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.HashMap;
import java.util.Map;

/**
 * The backpack window.
 */
public class BackpackPanel extends TradeTab {

    /**
     * Buttons are created in buildLayout; every method that touches them relies on buildLayout
     * having run first.
     */
    private ColoredTextButton setHotkeyButton;
    private ColoredTextButton toLootButton;
    private ColoredTextButton unknownActionButton;
    private ColoredTextButton equipItemButton;
    private ColoredTextButton useItemButton;
    private ColoredTextButton deliverItemButton;
    private ColoredTextButton sellItemButton;
    private ColoredTextButton depositItemButton;

    /**
     * NPC last seen by hasSelectionChanged; deposit and sell send its id, and its banker or
     * merchant flag decides which of those buttons shows.
     */
    private StaticEntity selectedEntity;
    /**
     * Copy of the session's quest states from the last change check; null until the first check,
     * so that first check always reports a change.
     */
    private Map<Integer, Quest.State> lastQuestStates;
    /**
     * Holds exactly one button at a time, swapped by updateActionButton.
     */
    private Container<ColoredTextButton> actionButtonContainer;
    private HotkeyPanel hotkeyDialog;



    /**
     * Constructor.
     *
     * @param session
     *            The backend session of the game.
     * @param connection
     *            The connection to the game server.
     * @param skin
     *            The skin to use for styling the dialog.
     * @param prefs
     *            The preferences used for localization.
     * @param gameData
     *            The game data.
     */
    public BackpackPanel(LevelState session, LegacyGameClient connection,
            UiAssets skin, GamePrefs prefs, ResourcePair gameData) {
        // Backpack indices 20 and up are premium-only, as enforced in both moveItem methods and
        // marked in getSlotPlaceholders.
        super(40, 5, session, connection, skin, prefs, gameData);
    }



    /**
     * Chooses the context button in priority order: nothing selected gives "?", a banker or
     * merchant NPC gives deposit or sell, a quest that still needs this item gives deliver, and
     * otherwise the item category decides. Example: a sword selected with no NPC and no matching
     * quest falls through to EQUIPMENT and shows equip.
     */
    private void updateActionButton() {
        ItemSlot selected = getSelectedSlot();
        if (selected == null) {
            actionButtonContainer.setActor(unknownActionButton);
            return;
        }

        ColoredTextButton selectedButton = getSelectedButton();
        if (selectedButton != null) {
            actionButtonContainer.setActor(selectedButton);
            return;
        }

        ItemCache ids = gameData.getBundle().getItems();
        TeleportData.Entry itemType = ids
                .get(selected.getItem().getTypeId());
        if (findDeliverableQuest(itemType.getId()) != null) {
            actionButtonContainer.setActor(deliverItemButton);
            return;
        }

        switch (itemType.getCategory()) {
        case EQUIPMENT:
            actionButtonContainer.setActor(equipItemButton);
            break;
        case FOOD:
        case TELEPORT:
            actionButtonContainer.setActor(useItemButton);
            break;
        default:
            actionButtonContainer.setActor(unknownActionButton);
            break;
        }
    }

    /**
     * Swapping comes before enabling, but both steps update all buttons whether or not they are
     * currently shown.
     */
    private void refreshButtons() {
        updateActionButton();
        updateButtonStates();
    }

    /**
     * Each button is disabled unless its precondition holds, so an action method reached through a
     * listener can assume a selected slot and, for deposit or sell, an NPC of the right kind.
     */
    private void updateButtonStates() {
        ItemSlot selected = getSelectedSlot();

        depositItemButton.setDisabled(selected == null || selectedEntity == null
                || !selectedEntity.getSource().getBanker());

        sellItemButton.setDisabled(selected == null || selectedEntity == null
                || !selectedEntity.getSource().getMerchant());

        useItemButton.setDisabled(selected == null || !selected.isUsable());

        boolean equipmentExists = selected != null
                && canEquip(selected.getItem().getTypeId());
        equipItemButton
                .setDisabled(selected == null || !equipmentExists || !selected.isUsable());

        deliverItemButton.setDisabled(
                selected == null
                        || findDeliverableQuest(selected.getItem().getTypeId()) == null);
    }



    /**
     * Compares by reference, not equals, and stores the current NPC as the new baseline, so a
     * second call with no change returns false.
     */
    private boolean hasSelectionChanged() {
        StaticEntity current = session.getNpc();
        boolean result = current != selectedEntity;
        selectedEntity = current;
        return result;
    }

    /**
     * Copies the map into a HashMap so that later changes to the session's map cannot alter the
     * snapshot and hide a change.
     */
    private boolean hasQuestStatesChanged() {
        Map<Integer, Quest.State> current = session
                .getQuestStates();
        boolean result = !current.equals(lastQuestStates);
        lastQuestStates = new HashMap<Integer, Quest.State>(
                current);
        return result;
    }

    /**
     * Returns the first quest, in the map's iteration order, that still needs the given item type,
     * or null if none does.
     */
    private QuestDefinition findDeliverableQuest(int typeId) {
        IdCache ids = gameData.getBundle().getQuests();
        for (Map.Entry<Integer, Quest.State> entry : session
                .getQuestStates().entrySet()) {
            Quest.State state = entry.getValue();
            QuestDefinition quest = (QuestDefinition) ids
                    .get(entry.getKey().intValue());
            if (isDeliverable(quest, state, typeId)) {
                return quest;
            }
        }
        return null;
    }

    /**
     * Example: a quest needing 5 of type 12 with 3 delivered and not completed is deliverable for
     * type 12; at 5 delivered, or for type 13, it is not.
     */
    private boolean isDeliverable(QuestDefinition quest,
            Quest.State state, int typeId) {
        return !state.getCompleted() && state.getItemsCount() < quest.getObjective()
                .getRequiredCount() && quest.getObjective().getTargetId() == typeId;
    }

    /**
     * Probes with a single item of the type so TradeRules can find a stackable or empty slot
     * within the player's backpack size; -1 means no room.
     */
    private Integer findBackpackSlot(int typeId) {
        int slots = PlayerLimits.getBackpackSlots(session);
        Map<Integer, ItemMessages.Item> backpack = session.getInventory();
        ItemMessages.Item.Builder inputBuilder = ItemMessages.Item.newBuilder();
        inputBuilder.setCount(1);
        inputBuilder.setTypeId(typeId);
        return TradeRules.findSlotFor(backpack, slots, inputBuilder.build(),
                gameData.getBundle().getItems());
    }

    /**
     * FOOD and TELEPORT items take different paths; any other category does nothing here.
     */
    final void consumeItem() {
        ItemMessages.Item item = getSelectedSlot().getItem();
        ItemCache cache = gameData.getBundle().getItems();
        TeleportData.Entry type = cache.get(item.getTypeId());
        if (type.getCategory() == TeleportData.Entry.Category.FOOD) {
            TradeRules.consumeItem(item, skin, session, connection);
        } else if (type.getCategory() == TeleportData.Entry.Category.TELEPORT) {
            TradeRules.useTeleportItem(item, skin, session, connection);
        }
    }

    /**
     * An off-hand item is allowed when no weapon is equipped or the equipped weapon is not
     * two-handed.
     */
    private boolean canEquipOffHand() {
        IdCache cache = gameData.getBundle().getItems();
        EquippedItem weapon = session.getEquipment()
                .get(Slot.WEAPON);
        return weapon == null || !((TeleportData.Entry) cache
                .get(weapon.getTypeId()))
                .getEquipment().getWeapon().getTwoHanded();
    }

    /**
     * Only the off-hand and weapon slots depend on each other; every other slot is always allowed.
     */
    private boolean canEquip(int id) {
        ItemCache cache = gameData.getBundle().getItems();
        TeleportData.Entry type = cache.get(id);
        Slot slot = type.getEquipment().getSlot();
        if (slot == Slot.OFF_HAND) {
            return canEquipOffHand();
        }
        if (slot == Slot.WEAPON) {
            return canEquipWeapon(type);
        }
        return true;
    }

    /**
     * The mirror of canEquipOffHand: a two-handed weapon is refused while the off-hand slot is
     * filled.
     */
    private boolean canEquipWeapon(TeleportData.Entry type) {
        EquippedItem offHand = session.getEquipment()
                .get(Slot.OFF_HAND);
        return offHand == null || !type.getEquipment().getWeapon()
                .getTwoHanded();
    }

    /**
     * Delivers the selected item for a quest.
     */
    final void deliverItem() {
        // Only one delivery may be pending; the session's pending value is what blocks a second
        // click.
        if (session.getPendingDelivery() != null) {
            Localizer localizer = new Localizer(skin, "Status");
            session.showMessage(new TextEntity(
                    localizer.localize("notPossible")));
            return;
        }

        ItemMessages.Item protocolItem = getSelectedSlot()
                .getItem();
        ItemCache cache = gameData.getBundle().getItems();
        TeleportData.Entry item = cache
                .get(protocolItem.getTypeId());
        // Non-null when reached from the deliver button, since that button is disabled whenever
        // this lookup fails.
        QuestDefinition quest = findDeliverableQuest(
                item.getId());

        Purchase.Builder deliveryBuilder = Purchase.newBuilder();
        // Delivers one unit at a time; the rest of the stack stays in the backpack.
        ItemMessages.Item.Builder countBuilder = protocolItem
                .toBuilder();
        countBuilder.setCount(1);
        deliveryBuilder.setItem(countBuilder);
        deliveryBuilder.setQuestId(quest.getId());

        Purchase delivery = deliveryBuilder.build();
        LegacyClientMessage.Builder envelopeBuilder = LegacyClientMessage.newBuilder();
        envelopeBuilder.setPurchase(delivery);
        this.connection.sendMessage(envelopeBuilder.build());
        // Recorded after sending, so the guard above blocks repeats until the session clears it.
        session.setPendingDelivery(delivery);
    }

    /**
     * Tries to deposit an item to the bank.
     */
    final void storeInBank() {
        Localizer localizer = new Localizer(skin, "Status");
        // Deposits share the pending-action slot, so a deposit is refused while any NPC action is
        // outstanding.
        if (session.getPendingAction() != null) {
            session.showMessage(new TextEntity(
                    localizer.localize("notPossible")));
            return;
        }

        ItemMessages.Item item = getSelectedSlot().getItem();
        ItemCache ids = gameData.getBundle().getItems();
        int bankSize = PlayerLimits.getBankSlots(session);
        int freeSlot = TradeRules.findSlotFor(session.getBank(),
                bankSize, item, ids);

        if (freeSlot == -1) {
            session.showMessage(new TextEntity(
                    localizer.localize("bankIsFull")));
            return;
        }

        // The item is adjusted against the bank slot's current content before sending, so a
        // deposit onto an existing stack sends what fits that stack.
        ItemMessages.Item newItem = TradeRules.splitForStack(item,
                session.getBank().get(freeSlot), ids);

        NpcAction.Builder depositBuilder = NpcAction.newBuilder();
        depositBuilder.setNpcId(selectedEntity.getId());
        NpcAction.Deposit.Builder entryBuilder = NpcAction.Deposit.newBuilder();
        entryBuilder.setItem(newItem);
        entryBuilder.setSlot(freeSlot);
        depositBuilder.setDeposit(entryBuilder);

        NpcAction deposit = depositBuilder.build();
        // Marked pending before sending, unlike delivery and equip.
        session.setPendingAction(deposit);
        LegacyClientMessage.Builder envelopeBuilder = LegacyClientMessage.newBuilder();
        envelopeBuilder.setDeposit(deposit);
        connection.sendMessage(envelopeBuilder.build());
    }

    final void equipItem() {
        ItemMessages.Item item = getSelectedSlot().getItem();
        ItemCache ids = gameData.getBundle().getItems();
        TeleportData.Entry equipment = ids.get(item.getTypeId());
        Localizer localizer = new Localizer(skin, "Status");

        // The item type and localizer are looked up before this guard, so they are built even when
        // the request is refused.
        if (session.getPendingEquip() != null) {
            session.showMessage(new TextEntity(
                    localizer.localize("notPossible")));
            return;
        }

        Slot slot = equipment.getEquipment().getSlot();
        EquippedItem oldItem = session
                .getEquipment().get(slot);
        boolean replaces = oldItem != null;
        // When the target slot is occupied the old item must go back to the backpack, so a free
        // backpack slot is required; 0 is only a placeholder and is never sent when nothing is
        // replaced.
        int freeSlot = replaces ? findBackpackSlot(oldItem.getTypeId())
                : 0;
        if (replaces && freeSlot == -1) {
            session.showMessage(new TextEntity(
                    localizer.localize("backpackIsFull")));
            return;
        }

        Equip.Builder builder = Equip.newBuilder();
        // The server is told which backpack slot the item leaves and what it becomes once
        // equipped, keeping the item's quality.
        builder.setSourceSlot(item.getSlot());
        EquippedItem.Builder equippedItemBuilder = EquippedItem.newBuilder();
        equippedItemBuilder.setTypeId(equipment.getId());
        equippedItemBuilder.setSlot(slot);
        equippedItemBuilder.setQuality(item.getQuality());
        builder.setEquipped(equippedItemBuilder);

        if (replaces) {
            builder.setFreeSlot(freeSlot);
            builder.setReplaced(oldItem);
        }

        Equip equip = builder.build();
        LegacyClientMessage.Builder envelopeBuilder = LegacyClientMessage.newBuilder();
        envelopeBuilder.setEquip(equip);
        connection.sendMessage(envelopeBuilder.build());
        session.setPendingEquip(equip);
    }

    /**
     * A banker takes priority over a merchant if an NPC is both; null leaves the choice to the
     * item checks.
     */
    private ColoredTextButton getSelectedButton() {
        if (selectedEntity == null) {
            return null;
        }
        if (selectedEntity.getSource().getBanker()) {
            return depositItemButton;
        }
        if (selectedEntity.getSource().getMerchant()) {
            return sellItemButton;
        }
        return null;
    }

    final void moveToLoot() {
        Localizer localizer = new Localizer(skin, "Status");
        ItemCache ids = gameData.getBundle().getItems();
        ItemMessages.Item item = getSelectedSlot().getItem();

        // Loot capacity is fixed at 20 slots here rather than read from PlayerLimits.
        int slotId = TradeRules.findSlotFor(session.getLoot(),
                20, item, ids);
        if (slotId == -1) {
            session.showMessage(new TextEntity(
                    localizer.localize("lootIsFull")));
            return;
        }

        ItemMessages.Item newItem = TradeRules.splitForStack(item,
                session.getLoot().get(slotId), ids);
        TradeRules.sendMoveItem(Area.BACKPACK, Area.LOOT, newItem,
                slotId, session, connection, skin);
    }

    final void sellItem() {
        Localizer localizer = new Localizer(skin, "Status");
        if (session.getPendingSale() != null) {
            session.showMessage(new TextEntity(
                    localizer.localize("notPossible")));
            return;
        }

        ItemCache ids = gameData.getBundle().getItems();
        ItemMessages.Item protocolItem = getSelectedSlot().getItem();
        TeleportData.Entry item = ids
                .get(protocolItem.getTypeId());

        // A price of zero marks an unsellable item; nothing is sent and no sale becomes pending.
        if (item.getPrice() == 0) {
            session.showMessage(new TextEntity(
                    localizer.localize("cantSell")));
            return;
        }

        SellItem.Builder saleBuilder = SellItem.newBuilder();
        saleBuilder.setItem(protocolItem);
        saleBuilder.setNpcId(selectedEntity.getId());

        SellItem sale = saleBuilder.build();
        // The whole stack in the slot is offered, not a single unit.
        session.setPendingSale(sale);
        LegacyClientMessage.Builder envelopeBuilder = LegacyClientMessage.newBuilder();
        envelopeBuilder.setSellItem(sale);
        connection.sendMessage(envelopeBuilder.build());
    }

    /**
     * Opens a subdialog for setting a hotkey.
     */
    final void openHotkeyDialog() {
        // Hides the previous dialog before replacing the reference, so this panel has at most one
        // hotkey dialog open.
        if (hotkeyDialog != null) {
            hotkeyDialog.hide();
        }

        ItemMessages.Item item = getSelectedSlot().getItem();
        hotkeyDialog = new HotkeyPanel(
                session, connection, skin,
                prefs, gameData,
                HotkeyUtils.createItemSlot(item.getTypeId()));
        hotkeyDialog.show(getWindow().getStage());
    }

    /**
     * The item may be null when allowed is false; the short-circuit keeps it from being
     * dereferenced.
     */
    private void updateHotkeyButton(TeleportData.Entry item, boolean allowed) {
        setHotkeyButton
                .setDisabled(!allowed || !item.getHotkeyable());
    }



    @Override
    protected void moveItem(ItemSlot mouseItem,
            ItemSlot target) {
        // The player's enabled flag serves as premium status; without it the move is refused
        // before the base class sees it.
        boolean premium = session.getPlayer().isEnabled();
        if (target.getIndex() >= 20 && !premium) {
            Localizer localizer = new Localizer(skin, "Status");
            session.showMessage(new TextEntity(
                    localizer.localize("notPremium")));
            return;
        }

        super.moveItem(mouseItem, target);
    }

    @Override
    protected void moveItem(ItemSlot mouseItem, int targetIndex) {
        // Same premium rule as the other moveItem: indices 20 and up.
        if (targetIndex >= 20
                && !session.getPlayer().isEnabled()) {
            Localizer localizer = new Localizer(skin, "Status");
            session.showMessage(new TextEntity(
                    localizer.localize("notPremium")));
            return;
        }
        super.moveItem(mouseItem, targetIndex);
    }

    @Override
    protected String getTitle() {
        return new Localizer(skin, "Backpack").localize("title");
    }

    @Override
    protected Image getIcon() {
        return new Image(
                skin.getSkin().getRegion("icon_backpack"));
    }

    /**
     * Buttons are created first because refreshButtons and the listeners need them; the layout
     * puts the hotkey button at the top right, the grid in a 200-high scroll pane, then the action
     * container beside the loot button.
     */
    @Override
    Actor buildLayout(Table table) {
        Localizer localizer = new Localizer(skin, "Backpack");
        Skin skin = this.skin.getSkin();
        setHotkeyButton = new ColoredTextButton(
                localizer.localize("setHotkey"), skin, "short");
        setHotkeyButton.setName("setHotkeyButton");
        toLootButton = new ColoredTextButton(
                localizer.localize("toLoot"), skin, "short");
        toLootButton.setName("toLootButton");
        unknownActionButton = new ColoredTextButton("?", skin, "short");
        unknownActionButton.setName("unknownActionButton");
        unknownActionButton.setDisabled(true);
        equipItemButton = new ColoredTextButton(
                localizer.localize("equip"), skin, "short");
        equipItemButton.setName("equipItemButton");
        useItemButton = new ColoredTextButton(
                localizer.localize("use"), skin, "short");
        useItemButton.setName("useItemButton");
        deliverItemButton = new ColoredTextButton(
                localizer.localize("deliver"), skin, "short");
        deliverItemButton.setName("deliverItemButton");
        sellItemButton = new ColoredTextButton(
                localizer.localize("sellItem"), skin, "short");
        sellItemButton.setName("sellItemButton");
        depositItemButton = new ColoredTextButton(
                localizer.localize("depositItem"), skin, "short");
        depositItemButton.setName("depositItemButton");
        actionButtonContainer = new Container<ColoredTextButton>(
                unknownActionButton);
        actionButtonContainer.setName("actionButtonContainer");
        ScrollPane scrollPane = new VerticalScrollPane(table, skin);
        scrollPane.setFlickScroll(false);

        Table result = new Table();
        result.add(setHotkeyButton).colspan(2).right().row();
        result.add(scrollPane).prefHeight(200).colspan(2).pad(4)
        .row();
        result.add(actionButtonContainer).padRight(8);
        result.add(toLootButton).row();

        // Loot and hotkey start disabled because no slot is selected yet; the slot callbacks
        // enable them later.
        toLootButton.setDisabled(true);
        setHotkeyButton.setDisabled(true);
        // Primes both snapshots so the first updateButtons refreshes only on a real change.
        hasSelectionChanged();
        hasQuestStatesChanged();
        refreshButtons();
        toLootButton
        .addListener(new ToLootListener(this));
        equipItemButton
        .addListener(new EquipItemListener(this));
        useItemButton
        .addListener(new UseItemListener(this));
        deliverItemButton
        .addListener(new DeliverItemListener(this));
        sellItemButton
        .addListener(new SellItemListener(this));
        depositItemButton
        .addListener(new DepositItemListener(this));
        setHotkeyButton
        .addListener(new SetHotkeyListener(this));
        return result;

    }

    @Override
    void updateButtons() {
        // When the selection changed, the quest-state check is skipped, so its snapshot lags one
        // update and may trigger one more refresh.
        if (hasSelectionChanged() || hasQuestStatesChanged()) {
            refreshButtons();
        }
    }

    /*
     * Marks the premium-only slots for players without premium.
     */
    @Override
    Map<Integer, TextureRegion> getSlotPlaceholders() {
        if (session.getPlayer().isEnabled()) {
            return new HashMap<>();
        }

        TextureRegion marker = skin.getSkin()
                .getRegion("premium_slot");
        Map<Integer, TextureRegion> decor = new HashMap<Integer, TextureRegion>();
        for (int id = 20; id < 40; id++) {
            decor.put(id, marker);
        }
        return decor;
    }

    @Override
    Map<Integer, ItemMessages.Item> loadItems() {
        return session.getInventory();
    }

    /**
     * When the items change, the selection may now be empty, so the loot and hotkey buttons are
     * re-derived from the current selected slot.
     */
    @Override
    void onItemsRefreshed() {
        refreshButtons();
        ItemSlot selectedSlot = getSelectedSlot();
        toLootButton.setDisabled(selectedSlot == null);
        IdCache cache = gameData.getBundle().getItems();
        updateHotkeyButton(selectedSlot == null ? null
                : (TeleportData.Entry) cache.get(selectedSlot
                        .getItem().getTypeId()),
                selectedSlot != null);
    }

    @Override
    Area getArea() {
        return Area.BACKPACK;
    }

    @Override
    void onSlotSelected(ItemSlot slot) {
        refreshButtons();
        toLootButton.setDisabled(!slot.isSelected());
        ItemCache ids = gameData.getBundle().getItems();
        TeleportData.Entry itemType = ids
                .get(slot.getItem().getTypeId());
        updateHotkeyButton(itemType, slot.isSelected());
    }

}
