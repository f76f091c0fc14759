/*
 * Builds the right-hand hotkey column from the level's hotkey bindings and keeps it in step with
 * them. buildContent creates one HotkeySlot per binding, lays the slots out in one or two
 * HotkeyPanel columns, and calls refresh to set the first captions. The slots list is the state
 * the methods share: select and refresh both index it by binding position. When a binding changes,
 * refresh swaps the slot's actor inside its parent table. Taps on a slot reach select through the
 * HotkeySlotListener that holds its index, and select can also be called directly with an index.
 */
package mmorpg.main.hud;

import app.assets.UiAssets;
import app.bundle.ResourcePair;
import app.game.util.GamePrefs;
import app.net.LegacyGameClient;
import game.protocol.ItemMessages;
import app.session2.LevelState;
import game.data.train.Trains;
import mmorpg.main.hotkeys.HotkeySlot;
import mmorpg.main.spell.SpellCaster;
import mmorpg.main.trade.slots.TradeRules;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotkey column at the right of the world: one slot per hotkey binding of the level, in the
 * order of UiConstants.hotkeyKeyCodes. With duplicated hotkeys the second half of the bindings gets a
 * column of its own; padded hotkeys use the padded panel. Selecting a slot, by its key or a tap on
 * it, uses what it holds: a spell is cast, an item of that type in the backpack is used.
 */
public class RightPanel extends BasePanel {

    /**
     * Index i holds the slot for context.getHotkeys().get(i). buildContent refills the list from
     * scratch and refresh replaces entries in place, so the list keeps the binding count it had at
     * build time.
     */
    private final List<HotkeySlot> slots = new ArrayList<>();

    public RightPanel(LevelState levelState, LegacyGameClient client, Stage windowStage, Stage overlayStage, UiAssets uiAssets, ResourcePair resourcePair, GamePrefs prefs) {
        super(levelState, client, windowStage, overlayStage, uiAssets, resourcePair, prefs);
    }

    @Override
    protected Actor buildContent() {
        // Cleared so that a second build does not append its slots after those of the first.
        slots.clear();
        List<Actor> actors = new ArrayList<>();
        for (int i = 0; i < context.getHotkeys().size(); i++) {
            slots.add(buildSlot(i));
            actors.add(slots.get(i).getRoot());
        }

        final Table table = new Table();
        if (context.isHotkeysDuplicated()) {
            // Integer division. With 10 bindings half is 5, so the first column shows bindings 5
            // to 9 and the second shows 0 to 4. With 7 bindings the first column gets 3 to 6 and
            // the second gets 0 to 2.
            int half = actors.size() / 2;
            table.add(column(actors.subList(half, actors.size()))).expandY().fillY();
            table.add(column(actors.subList(0, half))).expandY().fillY();
        } else {
            table.add(column(actors)).expandY().fillY();
        }
        // Sets the initial captions, such as item counts, before the table is shown.
        refresh();
        return table;
    }

    /** Slot i built from its current binding; a tap on it selects it. */
    private HotkeySlot buildSlot(int i) {
        HotkeySlot slot = new HotkeySlot(i, context.getHotkeys().get(i));
        // The listener carries the slot index, so a tap leads back to select with that index.
        slot.createActor(assets, model.getResources()).addListener(new HotkeySlotListener(this, i));
        return slot;
    }

    private HotkeyPanel column(List<Actor> actors) {
        // Each column gets its own panel, which is built before its items are set.
        HotkeyPanel panel = new HotkeyPanel(assets, context.isHotkeysPadded());
        panel.build();
        panel.setItems(actors);
        return panel;
    }

    /**
     * Marks slot i as the selected one and uses its binding. An empty slot, or an item hotkey whose
     * item is not in the backpack, only moves the selection.
     */
    public void select(int i) {
        // An out-of-range index, negative or too large, leaves both the selection and the game
        // untouched.
        if (i < 0 || i >= slots.size()) {
            return;
        }
        // Exactly one slot, the one whose index is i, ends up selected; every other slot is
        // cleared.
        for (HotkeySlot slot : slots) {
            slot.setSelected(slot.getIndex() == i);
        }

        app.game.protocol.data.ui.hotkey.HotkeySlot binding = context.getHotkeys().get(i);
        // The colour is checked before the type, so a binding that carries both is treated as a
        // spell.
        if (binding.hasColor()) {
            Trains.Train spell = model.getBundle().getSpells().get(binding.getColor());
            if (spell != null) {
                SpellCaster.cast(spell, assets, context, gameClient);
            }
        } else if (binding.hasType()) {
            // The item with the lowest backpack slot among those of the bound type is the one
            // used.
            ItemMessages.Item item = firstOfType(binding.getType());
            if (item != null) {
                TradeRules.consumeItem(item, assets, context, gameClient);
            }
        }
    }

    /**
     * A slot whose binding changed since it was built is built again in its place (keeping its
     * selection), so it shows the new icon. Item slots show how many items of their type the
     * backpack holds; spell and empty slots show nothing.
     */
    public void refresh() {
        for (int i = 0; i < slots.size(); i++) {
            app.game.protocol.data.ui.hotkey.HotkeySlot binding = context.getHotkeys().get(i);
            // Compares the live binding with the one the slot was built from, so only a changed
            // binding causes a rebuild.
            if (!binding.equals(slots.get(i).getBinding())) {
                HotkeySlot old = slots.get(i);
                // The new slot's actor takes the old actor's cell in its parent table. This
                // assumes the old root already sits in a Table, which holds once buildContent has
                // placed it.
                slots.set(i, buildSlot(i));
                ((Table) old.getRoot().getParent()).getCell(old.getRoot()).setActor(slots.get(i).getRoot());
                slots.get(i).setSelected(old.isSelected());
            }
            HotkeySlot slot = slots.get(i);
            // A binding with a colour, or with neither a colour nor a type, gets an empty caption.
            if (binding.hasColor() || !binding.hasType()) {
                slot.setCaption("");
                continue;
            }
            // Sums the stack counts of every backpack item of the bound type. Stacks of 3 and 5
            // show 8, and no matching item shows 0.
            int count = 0;
            for (ItemMessages.Item item : context.getInventory().values()) {
                if (item.getTypeId() == binding.getType()) {
                    count += item.getCount();
                }
            }
            slot.setCaption(Integer.toString(count));
        }
    }

    private ItemMessages.Item firstOfType(int type) {
        ItemMessages.Item first = null;
        for (ItemMessages.Item item : context.getInventory().values()) {
            // The strict less-than keeps the earlier-seen item when two items report the same
            // slot. When nothing matches, null is returned.
            if (item.getTypeId() == type && (first == null || item.getSlot() < first.getSlot())) {
                first = item;
            }
        }
        return first;
    }
}
