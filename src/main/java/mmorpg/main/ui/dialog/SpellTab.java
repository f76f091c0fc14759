/*
 * Shows the spells the session says the player knows, as icons with localized names, and lets the
 * player bind the selected spell to a hotkey. createContent builds the list and the hotkey button,
 * then fillSpells fills them. refresh refills only when the known spells differ from the ids last
 * drawn. spells, the icons and the list items are filled in the same order, and selectedSpell
 * relies on that to map an index to a spell. openHotkeyDialog reads that selection and keeps at
 * most one hotkey panel open.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.bundle.ResourcePair;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.HotkeyUtils;
import app.net.LegacyGameClient;
import app.session2.LevelState;
import app.ui.ColoredTextButton;
import app.ui.ImageList;
import app.ui.PopupOnLongPress;
import app.ui.VerticalScrollPane;
import game.data.train.Trains;
import mmorpg.main.screens.player.SpellDialog;
import mmorpg.main.ui.guide.Guide;
import mmorpg.main.ui.guide.SpellGuide;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The spells the player knows, with their icons; a long press shows a spell's details and
 * "setHotkey" binds the selected spell to a hotkey.
 */
public class SpellTab extends PopupDialog {
    private ImageList<String> spellList;
    private final List<Trains.Train> spells = new ArrayList<>();
    /**
     * Every known id at the last fill, including ids that have no definition. refresh compares
     * this set with the session's known spells to decide whether to rebuild.
     */
    private final Set<Integer> shownIds = new HashSet<>();
    private ColoredTextButton setHotkeyButton;
    /**
     * The hotkey panel last opened, kept so the next open can hide it first; null before the first
     * open.
     */
    private HotkeyPanel hotkeyDialog;

    public SpellTab(LevelState session, LegacyGameClient connection, UiAssets skin, GamePrefs prefs, ResourcePair gameData) {
        super(session, connection, skin, prefs, gameData);
    }

    @Override
    protected String getTitle() {
        return new Localizer(skin, "Spell").localize("title");
    }

    @Override
    protected Image getIcon() {
        return new Image(skin.getSkin().getRegion("icon_spell"));
    }

    @Override
    protected Guide getGuide() {
        return new SpellGuide(skin);
    }

    @Override
    protected Actor createContent() {
        spellList = new ImageList<>(skin.getSkin());
        spellList.setName("spellList");
        ScrollPane scrollPane = new VerticalScrollPane(spellList, skin.getSkin(), "semiTransparent");
        setHotkeyButton = new ColoredTextButton(new Localizer(skin, "Backpack").localize("setHotkey"), skin.getSkin(), "short");
        setHotkeyButton.setName("setHotkeyButton");
        setHotkeyButton.addListener(new SpellHotkeyListener(this));

        SpellDialog details = new SpellDialog(session, skin, gameData, prefs, this::selectedSpell);
        spellList.addListener(new PopupOnLongPress(details, details::refresh));

        Table table = new Table();
        table.add(scrollPane).prefWidth(400f).height(250f).fill().row();
        table.add(setHotkeyButton).right().padTop(4f);
        // The list is filled only after the button exists, because fillSpells enables or disables
        // the button.
        fillSpells();
        return table;
    }

    /** The selected spell, or null. */
    Trains.Train selectedSpell() {
        int index = spellList.getSelectedIndex();
        // Index into spells, which fillSpells keeps in list order. For example, with known ids 1,
        // 2 and 5 where 2 has no definition, index 1 is spell 5.
        return index < 0 ? null : spells.get(index);
    }

    private void fillSpells() {
        shownIds.clear();
        shownIds.addAll(session.getKnownSpells());
        spells.clear();
        List<Image> icons = new ArrayList<>();
        Array<String> names = new Array<>();
        // Known spell ids come in ascending order.
        for (int id : session.getKnownSpells()) {
            Trains.Train spell = gameData.getBundle().getSpells().get(id);
            // A known id missing from the bundle gets no spell, icon or name, which keeps the
            // three lists in step.
            if (spell == null) {
                continue;
            }
            spells.add(spell);
            // The icon region in the spells atlas is named by the decimal id: id 5 looks up region
            // "5".
            icons.add(new Image(gameData.getResources().getSpells().getRegion(Integer.toString(id))));
            names.add(prefs.getLanguage().localize(spell.getName()));
        }
        spellList.setSingleImages(icons);
        spellList.setItems(names);
        // With no spell shown there is nothing to bind, so the button is disabled.
        setHotkeyButton.setDisabled(spells.isEmpty());
    }

    final void openHotkeyDialog() {
        Trains.Train spell = selectedSpell();
        if (spell == null) {
            return;
        }
        // One hotkey dialog at a time; the previous one is hidden first.
        if (hotkeyDialog != null) {
            hotkeyDialog.hide();
        }
        // The new panel gets a hotkey slot built from the spell id, and it is shown on the stage
        // of this popup's window.
        hotkeyDialog = new HotkeyPanel(session, connection, skin, prefs, gameData, HotkeyUtils.createSpellSlot(spell.getId()));
        hotkeyDialog.show(getWindow().getStage());
    }

    /** Redraws when a spell was learnt; true then, so the HUD marks the window. */
    @Override
    public boolean refresh() {
        // Before createContent there is nothing to redraw. After that, the list is rebuilt only
        // when the known spells differ from the ids last drawn.
        if (spellList == null || shownIds.equals(session.getKnownSpells())) {
            return false;
        }
        fillSpells();
        return true;
    }
}
