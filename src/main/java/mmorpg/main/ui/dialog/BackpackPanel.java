package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import app.bundle.data.IdCache;
import app.bundle.data.ValueCache;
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
import app.game.util.OutfitUtils;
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

    private ColoredTextButton setHotkeyButton;
    private ColoredTextButton toLootButton;
    private ColoredTextButton unknownActionButton;
    private ColoredTextButton equipItemButton;
    private ColoredTextButton useItemButton;
    private ColoredTextButton deliverItemButton;
    private ColoredTextButton sellItemButton;
    private ColoredTextButton depositItemButton;

    /**
     * Entity selected in the session at the last check, compared by reference.
     */
    private StaticEntity selectedItem;
    /**
     * Copy of the quest states from the last check; null until the first check.
     */
    private Map<Integer, Quest.State> lastInventory;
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
     * @param localizer
     *            The preferences used for localization.
     * @param gameData
     *            The game data.
     */
    public BackpackPanel(LevelState session, LegacyGameClient connection,
            UiAssets skin, GamePrefs localizer, ResourcePair gameData) {
        // Backpack indices 20 and up are premium-only, as enforced in swapItems and moveItem and
        // marked in getSlotDecorations.
        super(40, 5, session, connection, skin, localizer, gameData);
    }



    /**
     * Picks the action shown for the selected slot. Priority is: nothing selected gives "?", then
     * a selected banker or merchant, then quest delivery, then item category.
     */
    private void updateActionButton() {
        ItemSlot x = getSelectedSlot();
        if (x == null) {
            actionButtonContainer.setActor(unknownActionButton);
            return;
        }

        ColoredTextButton selectedButton = getSelectedButton();
        if (selectedButton != null) {
            actionButtonContainer.setActor(selectedButton);
            return;
        }

        ValueCache ids = gameData.getBundle().getItems();
        TeleportData.Entry teleport = ids
                .get(x.getItem().getTypeId());
        if (findDeliverableQuest(teleport.getId()) != null) {
            actionButtonContainer.setActor(deliverItemButton);
            return;
        }

        switch (teleport.getCategory()) {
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

    private void refreshButtons() {
        updateActionButton();
        updateButtonStates();
    }

    private void updateButtonStates() {
        ItemSlot x = getSelectedSlot();

        depositItemButton.setDisabled(x == null || selectedItem == null
                || !selectedItem.getSource().getBanker());

        sellItemButton.setDisabled(x == null || selectedItem == null
                || !selectedItem.getSource().getMerchant());

        useItemButton.setDisabled(x == null || !x.isUsable());

        boolean equipmentExists = x != null
                && canEquip(x.getItem().getTypeId());
        equipItemButton
                .setDisabled(x == null || !equipmentExists || !x.isUsable());

        deliverItemButton.setDisabled(
                x == null
                        || findDeliverableQuest(x.getItem().getTypeId()) == null);
    }



    private boolean hasSelectionChanged() {
        StaticEntity current = session.getCheckpoint();
        // Selection changes are tracked by reference identity. The field is updated as a side
        // effect, so a second call in the same update returns false.
        boolean result = current != selectedItem;
        selectedItem = current;
        return result;
    }

    private boolean hasInventoryChanged() {
        Map<Integer, Quest.State> current = session
                .getQuestStates();
        // A null snapshot never equals the current map, so the first call reports a change.
        boolean result = !current.equals(lastInventory);
        // A copy is stored so later changes to the session's map cannot alter the snapshot.
        lastInventory = new HashMap<Integer, Quest.State>(
                current);
        return result;
    }

    /**
     * Returns the first quest in map order that can take this id; returns null if none can.
     */
    private QuestDefinition findDeliverableQuest(int slotId) {
        IdCache ids = gameData.getBundle().getQuests();
        for (Map.Entry<Integer, Quest.State> x : session
                .getQuestStates().entrySet()) {
            Quest.State stats = x.getValue();
            QuestDefinition quest = (QuestDefinition) ids
                    .get(x.getKey().intValue());
            if (isDeliverable(quest, stats, slotId)) {
                return quest;
            }
        }
        return null;
    }

    private boolean isDeliverable(QuestDefinition quest,
            Quest.State stats, int slotId) {
        // Deliverable only while the quest is active, still below its required count, and targets
        // this id.
        return !stats.getCompleted() && stats.getItemsCount() < quest.getObjective()
                .getRequiredCount() && quest.getObjective().getTargetId() == slotId;
    }

    /**
     * Asks TradeRules where a single item of this type would go in the backpack; equipItem treats
     * -1 as full.
     */
    private Integer findBackpackSlot(int inventoryId) {
        int slots = PlayerLimits.getBackpackSlots(session);
        Map<Integer, ItemMessages.Item> result = session.getInventory();
        ItemMessages.Item.Builder inputBuilder = ItemMessages.Item.newBuilder();
        inputBuilder.setCount(1);
        inputBuilder.setTypeId(inventoryId);
        return TradeRules.findSlotFor(result, slots, inputBuilder.build(),
                gameData.getBundle().getItems());
    }

    /**
     * FOOD and TELEPORT items take different TradeRules calls; any other category does nothing.
     * Needs a selected slot.
     */
    final void consumeItem() {
        ItemMessages.Item item = getSelectedSlot().getItem();
        ValueCache cache = gameData.getBundle().getItems();
        TeleportData.Entry type = cache.get(item.getTypeId());
        if (type.getCategory() == TeleportData.Entry.Category.FOOD) {
            TradeRules.consumeItem(item, skin, session, connection);
        } else if (type.getCategory() == TeleportData.Entry.Category.TELEPORT) {
            TradeRules.useTeleportItem(item, skin, session, connection);
        }
    }

    /**
     * The off hand is blocked only while the equipped weapon is two-handed; an empty weapon slot
     * allows it.
     */
    private boolean canEquipOffHand() {
        IdCache cache = gameData.getBundle().getItems();
        EquippedItem weapon = (EquippedItem) session.getEquipment()
                .get(Slot.WEAPON);
        return weapon == null || !((TeleportData.Entry) cache
                .get(weapon.getTypeId()))
                .getEquipment().getWeapon().getTwoHanded();
    }

    private boolean canEquip(int id) {
        ValueCache cache = gameData.getBundle().getItems();
        TeleportData.Entry type = cache.get(id);
        Slot slot = type.getEquipment().getSlot();
        if (slot == Slot.OFF_HAND) {
            return canEquipOffHand();
        }
        if (slot == Slot.WEAPON) {
            return canEquipWeapon(type);
        }
        // Slots other than weapon and off hand have no conflicts.
        return true;
    }

    private boolean canEquipWeapon(TeleportData.Entry type) {
        EquippedItem offHand = (EquippedItem) session.getEquipment()
                .get(Slot.OFF_HAND);
        // A two-handed weapon is blocked while the off hand is occupied; one-handed weapons are
        // always allowed.
        return offHand == null || !type.getEquipment().getWeapon()
                .getTwoHanded();
    }

    /**
     * Delivers the selected item for a quest.
     */
    final void deliverItem() {
        // Only one delivery may be pending at a time.
        if (session.getPendingDelivery() != null) {
            Localizer localizer = new Localizer(skin, "Status");
            session.showMessage(new TextEntity(
                    localizer.localize("notPossible")));
            return;
        }

        ItemMessages.Item protocolItem = getSelectedSlot()
                .getItem();
        ValueCache cache = gameData.getBundle().getItems();
        TeleportData.Entry item = cache
                .get(protocolItem.getTypeId());
        // Relies on the deliver button being enabled only when some quest matches, since quest is
        // dereferenced below.
        QuestDefinition quest = findDeliverableQuest(
                item.getId());

        Purchase.Builder destroyBuilder = Purchase.newBuilder();
        ItemMessages.Item.Builder countBuilder = protocolItem
                .toBuilder();
        // Exactly one item of the stack is delivered.
        countBuilder.setCount(1);
        destroyBuilder.setItem(countBuilder);
        destroyBuilder.setQuestId(quest.getId());

        Purchase destroy = destroyBuilder.build();
        LegacyClientMessage.Builder envelopeBuilder = LegacyClientMessage.newBuilder();
        envelopeBuilder.setPurchase(destroy);
        this.connection.sendMessage(envelopeBuilder.build());
        session.setPendingDelivery(destroy);
    }

    /**
     * Tries to deposit an item to the bank.
     */
    final void storeInBank() {
        Localizer localizer = new Localizer(skin, "Status");
        // Only one deposit may be pending at a time.
        if (session.getPendingAction() != null) {
            session.showMessage(new TextEntity(
                    localizer.localize("notPossible")));
            return;
        }

        ItemMessages.Item item = getSelectedSlot().getItem();
        ValueCache ids = gameData.getBundle().getItems();
        int bankSize = PlayerLimits.getBankSlots(session);
        int freeSlot = TradeRules.findSlotFor(session.getBank(),
                bankSize, item, ids);

        if (freeSlot == -1) {
            session.showMessage(new TextEntity(
                    localizer.localize("bankIsFull")));
            return;
        }

        // Splits against the item already in the chosen bank slot.
        ItemMessages.Item newItem = TradeRules.splitForStack(item,
                (ItemMessages.Item) session.getBank().get(freeSlot), ids);

        NpcAction.Builder depositBuilder = NpcAction.newBuilder();
        // The selected entity is the banker NPC; the deposit button is enabled only then.
        depositBuilder.setNpcId(selectedItem.getId());
        NpcAction.Deposit.Builder entryBuilder = NpcAction.Deposit.newBuilder();
        entryBuilder.setItem(newItem);
        entryBuilder.setSlot(freeSlot);
        depositBuilder.setDeposit(entryBuilder);

        NpcAction deposit = depositBuilder.build();
        // The deposit is marked pending before it is sent, so a second click is refused.
        session.setPendingAction(deposit);
        LegacyClientMessage.Builder envelopeBuilder = LegacyClientMessage.newBuilder();
        envelopeBuilder.setDeposit(deposit);
        connection.sendMessage(envelopeBuilder.build());
    }

    final void equipItem() {
        ItemMessages.Item item = getSelectedSlot().getItem();
        ValueCache ids = gameData.getBundle().getItems();
        TeleportData.Entry equipment = ids.get(item.getTypeId());
        Localizer localizer = new Localizer(skin, "Status");

        // Only one equip may be pending at a time.
        if (session.getPendingEquip() != null) {
            session.showMessage(new TextEntity(
                    localizer.localize("notPossible")));
            return;
        }

        Slot slot = equipment.getEquipment().getSlot();
        EquippedItem oldItem = (EquippedItem) session
                .getEquipment().get(slot);
        // When the slot is occupied, the replaced item needs a free backpack slot.
        boolean replaces = oldItem != null;
        int freeSlot = replaces ? findBackpackSlot(oldItem.getTypeId())
                : 0;
        if (replaces && freeSlot == -1) {
            session.showMessage(new TextEntity(
                    localizer.localize("backpackIsFull")));
            return;
        }

        Equip.Builder builder = Equip.newBuilder();
        builder.setSourceSlot(item.getSlot());
        EquippedItem.Builder equippedItemBuilder = EquippedItem.newBuilder();
        equippedItemBuilder.setTypeId(equipment.getId());
        equippedItemBuilder.setSlot(slot);
        // Quality carries over from the backpack item to the equipped one.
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

    private ColoredTextButton getSelectedButton() {
        if (selectedItem == null) {
            return null;
        }
        // Banker is checked before merchant, so an entity that is both gets the deposit action.
        if (selectedItem.getSource().getBanker()) {
            return depositItemButton;
        }
        if (selectedItem.getSource().getMerchant()) {
            return sellItemButton;
        }
        return null;
    }

    final void moveToLoot() {
        Localizer localizer = new Localizer(skin, "Status");
        ValueCache ids = gameData.getBundle().getItems();
        ItemMessages.Item item = getSelectedSlot().getItem();

        // The loot area is searched over a fixed 20 slots.
        int slotId = TradeRules.findSlotFor(session.getLoot(),
                20, item, ids);
        if (slotId == -1) {
            session.showMessage(new TextEntity(
                    localizer.localize("lootIsFull")));
            return;
        }

        ItemMessages.Item newItem = TradeRules.splitForStack(item,
                (ItemMessages.Item) session.getLoot().get(slotId), ids);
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

        ValueCache ids = gameData.getBundle().getItems();
        ItemMessages.Item protocolItem = getSelectedSlot().getItem();
        TeleportData.Entry item = ids
                .get(protocolItem.getTypeId());

        // Items with price 0 are refused locally without contacting the server.
        if (item.getPrice() == 0) {
            session.showMessage(new TextEntity(
                    localizer.localize("cantSell")));
            return;
        }

        SellItem.Builder saleBuilder = SellItem.newBuilder();
        // The whole stack is offered, unlike deliverItem, which sends a count of 1.
        saleBuilder.setItem(protocolItem);
        saleBuilder.setNpcId(selectedItem.getId());

        SellItem envelope = saleBuilder.build();
        session.setPendingSale(envelope);
        LegacyClientMessage.Builder builder = LegacyClientMessage.newBuilder();
        builder.setSellItem(envelope);
        connection.sendMessage(builder.build());
    }

    /**
     * Opens a subdialog for setting a hotkey.
     */
    final void openHotkeyDialog() {
        // Only one hotkey dialog is kept open at a time; the previous one is hidden first.
        if (hotkeyDialog != null) {
            hotkeyDialog.hide();
        }

        ItemMessages.Item item = getSelectedSlot().getItem();
        hotkeyDialog = new HotkeyPanel(
                session, connection, skin,
                localizer, gameData,
                OutfitUtils.createItemOfType(item.getTypeId()));
        hotkeyDialog.show(getWindow().getStage());
    }

    private void updateHotkeyButton(TeleportData.Entry item, boolean allowed) {
        setHotkeyButton
                .setDisabled(!allowed || !item.getHotkeyable());
    }



    @Override
    protected void moveItem(ItemSlot mouseItem,
            ItemSlot target) {
        boolean premium = session.getPlayer().isEnabled();
        // Targets at index 20 or above need premium; index 19 is free and 20 is not.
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
        // Same premium rule as swapItems: indices 20 and up.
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

        // Loot and hotkey actions stay disabled until an item is selected.
        toLootButton.setDisabled(true);
        setHotkeyButton.setDisabled(true);
        // Seeds both snapshots so the first onUpdate does not report a change. All buttons must
        // exist before refreshButtons runs.
        hasSelectionChanged();
        hasInventoryChanged();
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
    void buildButtons() {
        // When the selection changed, the inventory check is skipped, so its snapshot lags one
        // update and may trigger one more refresh.
        if (hasSelectionChanged() || hasInventoryChanged()) {
            refreshButtons();
        }
    }

    /*
     * Marks the premium-only slots for players without premium.
     */
    @Override
    Map<Integer, TextureRegion> getItemIcons() {
        if (session.getPlayer().isEnabled()) {
            return new HashMap<>();
        }

        TextureRegion marker = skin.getSkin()
                .getRegion("premium_slot");
        Map<Integer, TextureRegion> decor = new HashMap<Integer, TextureRegion>();
        // Marks indices 20..39, the premium-only range.
        for (int id = 20; id < 40; id++) {
            decor.put(id, marker);
        }
        return decor;
    }

    @Override
    Map<Integer, ItemMessages.Item> loadItems() {
        return session.getInventory();
    }

    @Override
    void onItemsRefreshed() {
        refreshButtons();
        ItemSlot selectedSlot = getSelectedSlot();
        toLootButton.setDisabled(selectedSlot == null);
        IdCache cache = gameData.getBundle().getItems();
        // With no selection, null is passed with allowed false, which disables the hotkey button.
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
    void withdrawItem(ItemSlot mouseItem) {
        refreshButtons();
        ItemSlot target = mouseItem;
        // Both loot and hotkey actions follow the clicked item's movability.
        toLootButton.setDisabled(!target.isSelected());
        ValueCache ids = gameData.getBundle().getItems();
        TeleportData.Entry id = ids
                .get(target.getItem().getTypeId());
        updateHotkeyButton(id, target.isSelected());
    }

}
