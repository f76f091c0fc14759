/*
 * Lists the spells the player could learn from an NPC and sends a learn request for the selected
 * one. loadSpells keeps the bundle's spells that are available to the player's vocation and not
 * yet known, sorted by level. reloadSpells turns them into list rows with icons, keeping spells in
 * the same order as the rows. Selecting a row updates the cost label and whether Buy is enabled,
 * and buySpell sends a LearnSpell message and records it on the session as pending. onNpcRefresh
 * rebuilds the list once a listed spell becomes known and checks affordability again when the
 * player's gold changes.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.net.LegacyGameClient;
import game.data.train.Trains;
import game.protocol.GameMessages;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import app.bundle.data.TrainCache;
import app.entity.TextEntity;
import app.resource.TextureRegionCache;
import app.ui.ColoredTextButton;
import app.ui.PopupOnLongPress;
import app.ui.SkinnedStringWidget;
import app.ui.VerticalScrollPane;
import app.game.util.GamePrefs;
import app.game.util.Localizer;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import mmorpg.main.screens.player.SpellDialog;

public class SpellNpcPanel extends NpcTab {

    private SkinnedStringWidget spellList;
    private Label goldLabel;
    private ColoredTextButton buyButton;

    /**
     * In the same order as spellList's rows, so a row index is also an index into this list. It
     * stays null until reloadSpells first runs.
     */
    private List<Trains.Train> spells;
    /**
     * Last gold amount seen by onNpcRefresh. A change re-evaluates whether the selected spell is
     * affordable.
     */
    private long lastGold;

    public SpellNpcPanel(LevelState session,
                         LegacyGameClient connection,
                         UiAssets skin,
                         GamePrefs prefs,
                         ResourcePair gameData) {
        super(session, connection, skin, prefs, gameData);
    }

    private List<Trains.Train> loadSpells() {
        TrainCache trainCache = this.gameData.getBundle().getSpells();
        List<Trains.Train> spells = new ArrayList<Trains.Train>();
        // Keeps spells that pass isAvailable and whose id is not in the session's known spells.
        for (Trains.Train spell : trainCache.values()) {
            if (this.isAvailable(spell)) {
                if (!this.session.getKnownSpells().contains(spell.getId())) {
                    spells.add(spell);
                }
            }
        }

        // Sorts by ascending level: levels 5, 2 and 8 become 2, 5 and 8.
        Collections.sort(spells, (a, b) -> a.getLevel() - b.getLevel());
        return spells;
    }

    private String getSpellName(Trains.Train spell) {
        return this.prefs.getLanguage().localize(spell.getName());
    }

    /**
     * Reads as (cost above 0 and no restrictions) or (restrictions include the player's vocation
     * number). A free unrestricted spell is left out, while a spell restricted to vocation 3 is
     * shown to a vocation-3 player whatever its cost.
     */
    private boolean isAvailable(Trains.Train spell) {
        return spell.getCost() > 0 && spell.getRestrictionsList().isEmpty() ||
                spell.getRestrictionsList().contains(this.session.getPlayer().getVocation().getNumber());
    }

    /**
     * Returns null when no row is selected; otherwise returns the spell at the same index.
     */
    private Trains.Train selectedSpell() {
        int index = this.spellList.getSelectedIndex();
        if (index == -1) {
            return null;
        }

        return this.spells.get(index);
    }

    // True while none of the listed spells has been learned yet.
    private boolean noneLearned() {
        // A null list does not count as all-unlearned, so onNpcRefresh reloads in that case.
        if (this.spells == null) {
            return false;
        }

        Set<Integer> known = this.session.getKnownSpells();
        for (Trains.Train spell : this.spells) {
            if (known.contains(spell.getId())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Rebuilds spells and the rows together; each icon is looked up using the spell id as a
     * string.
     */
    private void reloadSpells() {
        TextureRegionCache spellCache = this.gameData.getResources().getSpells();
        this.spells = this.loadSpells();
        Array<String> items = new Array<String>();
        var icons = new ArrayList<Image>();
        for (Trains.Train spell : this.spells) {
            items.add(this.getSpellName(spell));
            icons.add(new Image(spellCache.getRegion(Integer.toString(spell.getId()))));
        }

        this.spellList.setItems(items);
        this.spellList.setSingleImages(icons);
    }

    @Override
    protected String getTitle() {
        return new Localizer(this.skin, "SpellNpc").localize("title");
    }

    @Override
    Actor buildButtons() {
        Skin uiSkin = this.skin.getSkin();
        this.spellList = new SkinnedStringWidget(uiSkin);
        this.spellList.setName("spellList");

        Actor goldIcon = new Image(uiSkin.getRegion("icon_gold"));
        this.goldLabel = new Label("-", uiSkin);
        this.goldLabel.setName("goldLabel");

        ScrollPane scrollPane = new VerticalScrollPane(this.spellList, uiSkin, "semiTransparent");

        Localizer localizer = new Localizer(this.skin, "SpellNpc");
        this.buyButton = new ColoredTextButton(localizer.localize("buy"), uiSkin, "big");
        this.buyButton.setName("buyButton");

        Table table = new Table();
        table.add(scrollPane).prefWidth(280f).height(200f).colspan(2).row();
        table.add(goldIcon).left().minWidth(goldIcon.getWidth());
        table.add(this.goldLabel).fillX().expandX().row();
        table.add(this.buyButton).colspan(2);

        this.spellList.addListener(new SpellSelectionListener(this));
        // The popup's SpellDialog reads the long-pressed spell through selectedSpell.
        SpellDialog dialog = new SpellDialog(this.session, this.skin, this.gameData, this.prefs, this::selectedSpell);
        this.spellList.addListener(new PopupOnLongPress(dialog, dialog::refresh));

        this.buyButton.addListener(new BuySpellClickListener(this));

        // Sets Buy's starting state from the current selection.
        this.refreshBuyButton();
        return table;
    }

    /**
     * With no selection, Buy is disabled and the cost label keeps its last text. Otherwise the
     * label shows the spell's cost, and Buy is enabled only if the session's gold covers it: 120
     * gold against a cost of 150 disables it.
     */
    final void refreshBuyButton() {
        Trains.Train selected = this.selectedSpell();
        if (selected == null) {
            this.buyButton.setDisabled(true);
            return;
        }

        this.goldLabel.setText(Integer.toString(selected.getCost()));

        boolean canAfford = this.session.getGold() >= selected.getCost();
        this.buyButton.setDisabled(!canAfford);
    }

    final void buySpell() {
        Localizer localizer = new Localizer(this.skin, "Status");
        // Only one learn request may be pending; a second one is refused with notPossible.
        if (this.session.getPendingLearnSpell() != null) {
            this.session.showMessage(new TextEntity(localizer.localize("notPossible")));
            return;
        }

        // Relies on a row being selected; otherwise Buy is disabled and this is not reached.
        Trains.Train spell = this.spells.get(this.spellList.getSelectedIndex());
        GameMessages.LearnSpell.Builder learnSpell = GameMessages.LearnSpell.newBuilder();
        learnSpell.setPlayerId(this.session.getPlayer().getId());
        learnSpell.setSpellId(spell.getId());

        GameMessages.LearnSpell msg = learnSpell.build();

        GameMessages.LegacyClientMessage.Builder envelope = GameMessages.LegacyClientMessage.newBuilder();
        envelope.setLearnSpell(msg);
        this.connection.sendMessage(envelope.build());
        // The request is recorded as pending, which blocks further purchases through the check
        // above.
        this.session.setPendingLearnSpell(msg);
    }

    @Override
    void onNpcRefresh() {
        // Rebuilds only once a listed spell is known (or the list was never built), which drops
        // learned spells from the list.
        if (!this.noneLearned()) {
            this.reloadSpells();
            this.refreshBuyButton();
        }

        long newGold = this.session.getGold();
        // A change in gold alone only rechecks whether Buy is enabled.
        if (newGold != lastGold) {
            lastGold = newGold;
            this.refreshBuyButton();
        }
    }
}
