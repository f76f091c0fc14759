/*
 * Lets the player place one hotkey setting, newSetting, into a slot of the hotkey bar, or empty a
 * slot. createContent builds one HotkeySlot for each entry in UiConstants.hotkeyKeyCodes from the
 * session's hotkey list. It also adds Clear and Set buttons, which stay disabled until a slot is
 * clicked. Clicking a slot calls selectSlot; the buttons then call assignSelectedSlot or
 * clearSelectedSlot. Both edit the session's hotkey list in place and save the whole list to prefs
 * under the player's name.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.net.LegacyGameClient;
import app.game.protocol.data.ui.hotkey.HotkeyBar;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import app.ui.ColoredTextButton;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.HotkeyUtils;
import app.game.util.UiConstants;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;
import java.util.List;

import mmorpg.main.hotkeys.HotkeySlot;

public class HotkeyPanel extends PopupDialog {

    /**
     * Holds one slot per hotkey key code, in key-code order; a slot's index is its position in the
     * session hotkey list.
     */
    private List<HotkeySlot> slots;

    private Table slotsTable;
    private ColoredTextButton clearButton;
    private ColoredTextButton setButton;
    /**
     * The setting that Set writes into the chosen slot; it stays the same for the life of the
     * panel.
     */
    private final app.game.protocol.data.ui.hotkey.HotkeySlot newSetting;

    HotkeyPanel(LevelState session,
                LegacyGameClient connection,
                UiAssets skin,
                GamePrefs prefs,
                ResourcePair gameData,
                app.game.protocol.data.ui.hotkey.HotkeySlot newSetting) {
        super(session, connection, skin, prefs, gameData);
        this.newSetting = newSetting;
    }

    @Override
    protected String getTitle() {
        return new Localizer(this.skin, "Hotkey").localize("title");
    }

    @Override
    protected Image getIcon() {
        return new Image(this.skin.getSkin().getRegion("icon_hotkey"));
    }

    @Override
    protected Actor createContent() {
        Localizer localizer = new Localizer(this.skin, "Hotkey");
        Skin uiSkin = this.skin.getSkin();

        this.slots = new ArrayList<HotkeySlot>(UiConstants.hotkeyKeyCodes.size());
        this.slotsTable = new Table();
        this.slotsTable.setName("hotkeysTable");
        this.populateSlots();

        // Both buttons start disabled because assigning and clearing need a selected slot;
        // selectSlot enables them.
        this.clearButton = new ColoredTextButton(localizer.localize("clear"), uiSkin, "short");
        this.clearButton.setName("clearButton");
        this.clearButton.setDisabled(true);

        this.setButton = new ColoredTextButton(localizer.localize("set"), uiSkin, "short");
        this.setButton.setName("setButton");
        this.setButton.setDisabled(true);

        Table table = new Table();
        table.add(this.slotsTable).padBottom(4f).colspan(2).row();
        table.add(this.clearButton).expandX().right().padRight(4f);
        table.add(this.setButton);

        this.setButton.addListener(new SetHotkeyClickListener(this));
        this.clearButton.addListener(new ClearHotkeyClickListener(this));

        return table;
    }

    private void populateSlots() {
        // clearChildren also drops the table's cells, so the cell count used for row breaks
        // restarts at zero on every redraw.
        this.slotsTable.clearChildren();
        this.slots.clear();

        List<app.game.protocol.data.ui.hotkey.HotkeySlot> currentHotkeys = this.session.getHotkeys();
        // Requires the session's hotkey list to hold at least UiConstants.hotkeyKeyCodes.size()
        // entries; slot i shows entry i.
        for (int i = 0; i < UiConstants.hotkeyKeyCodes.size(); ++i) {
            HotkeySlot slot = new HotkeySlot(i, currentHotkeys.get(i));
            this.slots.add(slot);
            this.slotsTable.add(slot.createActor(this.skin, this.gameData.getResources())).padLeft(4f).padBottom(4f);
            // A new row starts after every tenth cell. When slot 9 is added the table holds 10
            // cells, so slots 10 onward go on the next row.
            if (this.slotsTable.getCells().size % 10 == 0) {
                this.slotsTable.row();
            }
        }

        for (HotkeySlot slot : this.slots) {
            slot.getRoot().addListener(new HotkeySlotClickListener(this, slot));
        }
    }

    /**
     * Marks the clicked slot as selected and clears every other slot, so findSelectedSlot finds at
     * most one.
     */
    void selectSlot(HotkeySlot slot) {
        for (HotkeySlot other : this.slots) {
            other.setSelected(other == slot);
        }

        this.clearButton.setDisabled(false);
        this.setButton.setDisabled(false);
    }

    /**
     * Called from the Set button, which is enabled only after selectSlot, so a selected slot
     * exists. Writes newSetting at that slot's index, saves, and closes the panel without
     * redrawing.
     */
    final void assignSelectedSlot() {
        HotkeySlot slot = this.findSelectedSlot();
        this.session.getHotkeys().set(slot.getIndex(), this.newSetting);
        this.saveHotkeys();
        this.hide();
    }

    /**
     * Replaces the slot's setting with HotkeyUtils.emptySlot and saves. It then redraws from the
     * updated session list so the emptied slot shows at once.
     */
    final void clearSelectedSlot() {
        HotkeySlot slot = this.findSelectedSlot();
        this.session.getHotkeys().set(slot.getIndex(), HotkeyUtils.emptySlot());
        this.saveHotkeys();
        this.populateSlots();
        // The redrawn slots have no selection, so set and clear wait for a new one.
        this.clearButton.setDisabled(true);
        this.setButton.setDisabled(true);
    }

    /**
     * Returns null when no slot is selected.
     */
    private HotkeySlot findSelectedSlot() {
        for (HotkeySlot slot : this.slots) {
            if (slot.isSelected()) {
                return slot;
            }
        }

        return null;
    }

    private void saveHotkeys() {
        // Saves the whole session list, not only the edited slot, and keys it by the player's
        // name.
        HotkeyBar.Builder hotkeySet = HotkeyBar.newBuilder();
        hotkeySet.addAllItem(this.session.getHotkeys());
        this.prefs.setHotkeys(hotkeySet.build(),
                this.session.getPlayer().getName());
    }

    @Override
    public boolean refresh() {
        return false;
    }
}
