/*
 * Shows every equipment slot as an icon with its name, selects a worn item by tap and sends an
 * unequip request for it. refresh copies the session's equipment into shown and redraws through
 * fillSlots only when that map changed. A tap goes through SelectEquipmentListener to selectSlot,
 * which toggles selectedSlot and redraws. unequipSelected checks the selection, a pending equip
 * and backpack space before it sends an Equip and records it as pending in the session.
 * createContent must run before refresh can draw, because both slotsTable and unequipButton are
 * made there.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.common.protocol.messages.Equip;
import app.bundle.ResourcePair;
import app.entity.TextEntity;
import app.game.util.EnumKeys;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.PlayerLimits;
import app.net.LegacyGameClient;
import game.protocol.ItemMessages;
import app.rpc.protocol.PlayerData;
import app.session2.LevelState;
import app.ui.ColoredTextButton;
import app.ui.PopupOnLongPress;
import app.common.model.equipment.slots.Equipment.Slot;
import game.protocol.GameMessages;
import mmorpg.main.screens.player.ItemDetailsTable;
import mmorpg.main.trade.slots.TradeRules;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.HashMap;
import java.util.Map;

/**
 * What the player wears, one row per equipment slot. A tap selects a worn item, "unequip" puts it
 * back into the first free backpack slot; a long press shows its details.
 */
public class EquipmentTab extends PopupDialog {
    private Table slotsTable;
    private ColoredTextButton unequipButton;
    /**
     * Copy of the session equipment last drawn, keyed by slot; null until the first refresh, so
     * that first refresh after creation always redraws.
     */
    private Map<Slot, PlayerData.EquippedItem> shown;
    /**
     * Null when nothing is selected; only slots holding an item get a select listener, so an empty
     * slot can never become selected.
     */
    private Slot selectedSlot;

    public EquipmentTab(LevelState session, LegacyGameClient connection, UiAssets skin, GamePrefs prefs, ResourcePair gameData) {
        super(session, connection, skin, prefs, gameData);
    }

    @Override
    protected String getTitle() {
        return new Localizer(skin, "Equipment").localize("title");
    }

    @Override
    protected Image getIcon() {
        return new Image(skin.getSkin().getRegion("icon_equipment"));
    }

    @Override
    protected Actor createContent() {
        slotsTable = new Table();
        slotsTable.setName("equipmentTable");
        unequipButton = new ColoredTextButton(new Localizer(skin, "Equipment").localize("unequip"), skin.getSkin(), "big");
        unequipButton.setName("unequipButton");
        // Starts disabled; fillSlots sets it again on every redraw from whether a slot is
        // selected.
        unequipButton.setDisabled(true);
        unequipButton.addListener(new UnequipListener(this));
        Table table = new Table();
        table.add(slotsTable).row();
        table.add(unequipButton).padTop(8f);
        return table;
    }

    private void fillSlots() {
        Skin style = skin.getSkin();
        EnumKeys enums = new EnumKeys(skin);
        // The whole grid is rebuilt on each call, one icon cell plus one name label per slot row.
        slotsTable.clearChildren();
        for (Slot slot : Slot.values()) {
            PlayerData.EquippedItem equipped = shown.get(slot);
            Stack cell = new Stack();
            cell.add(new Image(style.getRegion("item_slot")));
            if (equipped != null) {
                // The item texture is looked up by the type id written as a decimal string, e.g.
                // type id 42 uses region "42".
                cell.add(new Image(gameData.getResources().getItems().getRegion(Integer.toString(equipped.getTypeId()))));
                ItemMessages.Item item = asItem(equipped);
                // The supplier hands the details table the item built once for this redraw; a
                // later redraw makes a new one.
                ItemDetailsTable details = new ItemDetailsTable(session, skin, gameData, prefs, () -> item);
                cell.addListener(new PopupOnLongPress(details, details::refresh));
                cell.addListener(new SelectEquipmentListener(this, slot));
            }
            // Added after the slot and item images, so the selection frame is drawn on top of them
            // in the stack.
            if (slot == selectedSlot) {
                cell.add(new Image(style.getPatch("item_slot_selection")));
            }
            cell.setName(slot.name() + "Slot");
            slotsTable.add(cell).pad(2f);
            slotsTable.add(new Label(enums.enumName(slot), style, "small")).left().padLeft(8f).row();
        }
        unequipButton.setDisabled(selectedSlot == null);
    }

    /**
     * Builds a one-piece Item from the worn item's type and quality so the item details table can
     * show it.
     */
    private static ItemMessages.Item asItem(PlayerData.EquippedItem equipped) {
        return ItemMessages.Item.newBuilder().setTypeId(equipped.getTypeId()).setCount(1).setQuality(equipped.getQuality()).build();
    }

    final void selectSlot(Slot slot) {
        // Tapping the selected slot again clears the selection; tapping another slot moves it
        // there.
        selectedSlot = slot == selectedSlot ? null : slot;
        fillSlots();
    }

    /**
     * Sends the selected item back to the backpack: an Equip with only the replaced item and the
     * backpack slot it goes to. One equip may be pending at a time.
     */
    final void unequipSelected() {
        Localizer status = new Localizer(skin, "Status");
        // The worn item is read from the session, not from shown, so the request carries the
        // current equipment.
        PlayerData.EquippedItem equipped = selectedSlot == null ? null : session.getEquipment().get(selectedSlot);
        if (equipped == null || session.getPendingEquip() != null) {
            session.showMessage(new TextEntity(status.localize("notPossible")));
            return;
        }
        // -1 means no empty slot within the player's backpack limit.
        int freeSlot = TradeRules.findEmptySlot(session.getInventory(), PlayerLimits.getBackpackSlots(session));
        if (freeSlot == -1) {
            session.showMessage(new TextEntity(status.localize("backpackIsFull")));
            return;
        }
        Equip equip = Equip.newBuilder().setFreeSlot(freeSlot).setReplaced(equipped).build();
        GameMessages.LegacyClientMessage.Builder request = GameMessages.LegacyClientMessage.newBuilder();
        request.setEquip(equip);
        connection.sendMessage(request.build());
        // Recording the pending equip makes any further unequip show notPossible until the session
        // clears it.
        session.setPendingEquip(equip);
        // Clears the selection so that the next redraw draws no frame.
        selectedSlot = null;
    }

    /** Redraws when what is worn changed; true then, so the HUD marks the window. */
    @Override
    public boolean refresh() {
        Map<Slot, PlayerData.EquippedItem> equipment = session.getEquipment();
        // slotsTable is null before createContent; returning early leaves shown untouched, so the
        // first refresh after creation still draws.
        if (slotsTable == null || equipment.equals(shown)) {
            return false;
        }
        // A copy, so later changes to the session map are seen by the equals check above.
        shown = new HashMap<>(equipment);
        // A selection whose slot is now empty is dropped.
        if (selectedSlot != null && !shown.containsKey(selectedSlot)) {
            selectedSlot = null;
        }
        fillSlots();
        return true;
    }
}
