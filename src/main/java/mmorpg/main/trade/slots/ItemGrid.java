/*
 * Lays out a fixed number of item slots in a Table, starting a new row every `columns` cells, and
 * routes taps and drags back to a SlotHandler. refresh rebuilds every slot from an item map, keeps
 * the selected index, marks blocked slots invalid, and then wires drag and drop if it is enabled.
 * Tap listeners call selectSlot and useSlot, while drag sources and drop targets call
 * createPayload and the handler. Selection is kept only as each slot's overlay visibility, so it
 * is always read back from the slots.
 */
package mmorpg.main.trade.slots;

import app.assets.UiAssets;
import game.protocol.ItemMessages;
import app.resource.TextureRegionCache;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ItemGrid extends Table {
    private final int slotCount;
    private final int columns;
    private final TextureRegionCache textures;
    private final UiAssets assets;
    final SlotHandler handler;
    private boolean dragEnabled;
    private Map<Integer, TextureRegion> placeholders;
    private List<ItemSlot> slots;

    public ItemGrid(int slotCount, int columns, TextureRegionCache textures, UiAssets uiAssets, SlotHandler handler) {
        this.slotCount = slotCount;
        this.columns = columns;
        this.textures = textures;
        assets = uiAssets;
        this.handler = handler;
        dragEnabled = true;
        placeholders = new HashMap<>();
        slots = new ArrayList<>();
    }

    // add drag and drop to all slots
    private void setupAllDrags() {
        for (ItemSlot slot : slots) {
            setupDrag(slot);
        }
    }

        // find selected slot
    public ItemSlot getSelectedSlot() {
        for (ItemSlot slot : slots) {
            if (slot.isSelected()) {
                return slot;
            }
        }

        // Returns null when no slot is selected, and also before the first refresh because the
        // list is still empty.
        return null;
    }

    // use an item
    final void useSlot(ItemSlot slot) {
        if (slot.getItem() != null) {
            handler.useItem(slot);
        }
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * The selection is saved as an index because the old slot objects are thrown away. It comes
     * back only if the new slot at that index holds an item.
     */
    public void refresh(Map<Integer, ItemMessages.Item> items, Set<Integer> blockedSlots, Map<Integer, TextureRegion> regions) {
        placeholders = regions;
        ItemSlot selected = getSelectedSlot();

        int selectedIndex = selected != null ? selected.getIndex() : -1;
        clearChildren();
        slots = new ArrayList<>(slotCount);

        for (int i = 0; i < slotCount; ++i) {
            // A missing map key gives a null item, which is an empty slot. A slot is valid unless
            // its index is in blockedSlots.
            addSlot(items.get(i), i, i == selectedIndex, !blockedSlots.contains(i));
        }

        // The flag is only read here, so setDragEnabled takes effect at the next refresh.
        if (dragEnabled) {
            setupAllDrags();
        }
    }

    public void clearSelection() {
        for (ItemSlot slot : slots) {
            slot.setSelected(false);
        }
    }

    DragAndDrop.Payload createPayload(ItemSlot slot) {
        DragAndDrop.Payload payload = new DragAndDrop.Payload();
        // Looks up the texture by the item's type id as a string. This is reached only for
        // occupied slots, because setupDrag skips empty ones.
        TextureRegion region = textures.getRegion(Integer.toString(slot.getItem().getTypeId()));
        payload.setDragActor(new Image(region));
        payload.setObject(slot);
        return payload;
    }

    private void addSlot(ItemMessages.Item item, int index, boolean selected, boolean valid) {
        ItemSlot slot = createSlot(item, index);

        // add slot and restore its selection
        slots.add(slot);
        add(slot.getActor());
        if (item != null && selected) {
            slot.setSelected(true);
        }

        slot.setValid(valid);

        // Counts children after the add. With 4 columns, the 4th, 8th and later cells each end a
        // row.
        if (getChildren().size % columns == 0) {
            row();
        }
    }

    // create slot with its actor and tap listener
    private ItemSlot createSlot(ItemMessages.Item item, int index) {
        ItemSlot slot = new ItemSlot(item, index);
        slot.createActor(assets, textures, placeholders.get(index)).addListener(new SlotTapListener(this, slot));
        return slot;
    }

    /**
     * If a different slot is already selected, a tap counts as a move from that slot to this one,
     * even onto an empty slot. Otherwise only occupied slots can be selected, and every other
     * selection is cleared first.
     */
    void selectSlot(ItemSlot slot, boolean select) {
        ItemSlot selected = getSelectedSlot();
        if (selected != null && selected != slot) {
            handler.onItemMoved(selected, slot);
            return;
        }

        if (slot.getItem() == null) {
            return;
        }

        clearSelection();
        // If the tapped slot was already selected, the listener passes false, so the slot is
        // deselected and the handler is still notified.
        slot.setSelected(select);
        handler.onSlotSelected(slot);
    }

    // add an ItemSlot as a source
    private void setupDrag(ItemSlot source) {
        if (source.getItem() == null) {
            return;
        }

        // Each occupied slot gets its own DragAndDrop, with every other slot as a target, empty
        // ones included. setupAllDrags runs after all slots exist, so the target list is complete.
        DragAndDrop dragAndDrop = new DragAndDrop();
        // Starting a drag does not cancel touch focus, so other listeners on the slot keep
        // receiving the touch.
        dragAndDrop.setCancelTouchFocus(false);
        dragAndDrop.addSource(new ItemDragSource(this, source.getActor(), source, dragAndDrop));

        for (ItemSlot slot : slots) {
            if (slot == source) {
                continue;
            }

            dragAndDrop.addTarget(new ItemDropTarget(this, slot.getActor(), slot));
        }
    }
}
