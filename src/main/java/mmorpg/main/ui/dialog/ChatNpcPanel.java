/*
 * Shows the dialog options an NPC offers in its current dialog state and sends the player's chosen
 * option to the server. buildButtons creates the list and calls populateItems. populateItems picks
 * the group whose state id matches stateId and keeps only the entries whose conditions hold,
 * storing them in speechOptions in the same order as the list rows. onNpcRefresh follows the NPC's
 * state and rebuilds the options when it changes. submitChoice turns the selected row back into an
 * entry and sends a SpeechChoice wrapped in a LegacyClientMessage, and the long-press popup reads
 * the same selection through selectedOption.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.net.LegacyGameClient;
import game.data.actor.Sprites;
import game.protocol.GameMessages;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import app.entity.TextEntity;
import app.ui.PopupOnLongPress;
import app.ui.SkinnedStringWidget;
import app.ui.VerticalScrollPane;
import app.game.util.Clock;
import app.game.util.ConditionEvaluator;
import app.game.util.GamePrefs;
import app.game.util.Localizer;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;

import mmorpg.main.screens.player.TextDialog;

public class ChatNpcPanel extends NpcTab {

    SkinnedStringWidget speechList;

    /**
     * Parallel to the rows of speechList: row i was built from speechOptions.get(i), which is how
     * selectedOption maps a selected row back to its entry.
     */
    private List<Sprites.Sprite.Group.Entry> speechOptions;
    private TextureRegion talkIcon;

    /**
     * Starts at 0 and is updated from the NPC's dialog state in onNpcRefresh.
     */
    private int stateId;
    /**
     * One instance is shared by every condition check in populateItems.
     */
    private final Clock clock = new Clock();

    public ChatNpcPanel(LevelState session,
                        LegacyGameClient connection,
                        UiAssets skin,
                        GamePrefs prefs,
                        ResourcePair gameData) {
        super(session, connection, skin, prefs, gameData);
    }

    @Override
    protected String getTitle() {
        return new Localizer(this.skin, "GenericNpc").localize("title");
    }

    /**
     * Rebuilds the rows, the icons and speechOptions together and then clears the selection, so an
     * index chosen before the rebuild does not carry over to the new, possibly shorter, list.
     */
    private void populateItems() {
        Sprites.Sprite.Group group = findMatchingState();
        Array<String> items = new Array<String>();
        var icons = new ArrayList<Image>();
        speechOptions = new ArrayList<>();

        for (Sprites.Sprite.Group.Entry entry : group.getEntriesList()) {
            // Entries whose conditions fail are left out entirely. When no group matches, the
            // protobuf default group has no entries and the list ends up empty.
            if (ConditionEvaluator.allConditionsMet(entry.getConditionsList(), session, clock)) {
                items.add(prefs.getLanguage().localize(entry.getTextKey()));
                icons.add(new Image(talkIcon));
                speechOptions.add(entry);
            }
        }

        speechList.setItems(items);
        speechList.setSingleImages(icons);
        speechList.setSelectedIndex(-1);
    }

    @Override
    Actor buildButtons() {
        // talkIcon and speechList must exist before populateItems runs, because it fills the list
        // and builds one icon per row from talkIcon.
        talkIcon = new TextureRegion(skin.getSkin().getRegion("icon_talk"));
        speechList = new SkinnedStringWidget(skin.getSkin(), "dense");
        speechList.setName("speechList");
        populateItems();

        ScrollPane scrollPane = new VerticalScrollPane(speechList, skin.getSkin(), "semiTransparent");
        Table table = new Table();
        table.add(scrollPane).prefWidth(560f).height(200f).fill().row();

        speechList.addListener(new ChatNpcPanelListener(this));
        TextDialog dialog = new TextDialog(session, skin, gameData, prefs, this::selectedOption);
        // The dialog is refreshed while the long-pressed row is still selected, so selectedOption
        // can supply its entry. The selection is then cleared so the long press does not leave a
        // row picked for submitChoice.
        speechList.addListener(new PopupOnLongPress(dialog, () -> {
            boolean added = dialog.refresh();
            speechList.setSelectedIndex(-1);
            return added;
        }));

        return table;
    }

    /**
     * Does nothing without a selection. While the session has a level context, the choice is
     * refused with the localized notPossible message instead of being sent.
     */
    final void submitChoice() {
        Sprites.Sprite.Group.Entry selected = selectedOption();
        if (selected == null) {
            return;
        }

        Localizer status = new Localizer(this.skin, "Status");
        if (this.session.getLevelContext() != null) {
            this.session.showMessage(new TextEntity(status.localize("notPossible")));
            return;
        }

        // The index sent is the entry's position in the full group, not its row in the filtered
        // list. With entries A, B and C where B's conditions fail, picking C (row 1) sends index
        // 2.
        Sprites.Sprite.Group group = findMatchingState();
        int index = group.getEntriesList().indexOf(selected);

        GameMessages.SpeechChoice.Builder choice = GameMessages.SpeechChoice.newBuilder();

        choice.setPlayerId(this.session.getNpc().getId());
        choice.setStateId(stateId);
        choice.setOptionIndex(index);

        GameMessages.SpeechChoice msg = choice.build();

        GameMessages.LegacyClientMessage.Builder envelope = GameMessages.LegacyClientMessage.newBuilder();
        envelope.setSpeechChoice(msg);
        this.connection.sendMessage(envelope.build());
        this.session.setEnchantRequest(msg);
    }

    @Override
    void onNpcRefresh() {
        // The NPC's current dialog state is the state id. Options are rebuilt only when that id
        // changes.
        int newStateId = this.session.getNpc().getIndex();
        if (stateId == newStateId) {
            return;
        }

        stateId = newStateId;
        populateItems();
        // The number of options can change, so the window is packed to fit the new list.
        this.getWindow().pack();
    }

    private Sprites.Sprite.Group.Entry selectedOption() {
        int idx = this.speechList.getSelectedIndex();
        if (idx == -1) {
            return null;
        } else {
            return this.speechOptions.get(idx);
        }
    }

    /**
     * Returns the first group whose state id equals stateId, or the empty default group if none
     * matches.
     */
    private Sprites.Sprite.Group findMatchingState() {
        for (Sprites.Sprite.Group group : this.session.getNpc().getSource().getGroupsList()) {
            if (group.getStateId() == stateId) {
                return group;
            }
        }

        return Sprites.Sprite.Group.getDefaultInstance();
    }
}
