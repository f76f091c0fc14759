/*
 * Lists the player's quests by localized name in a scrollable list and opens a details popup on a
 * long press. createContent builds the list, and refresh compares the session's quest states with
 * the copy last drawn. When they differ, refresh copies the states into a map sorted by id, and
 * fillQuests rebuilds the definitions and the names in the same order. That shared order lets
 * selectedQuest turn a list index straight into a definition. refresh does nothing until
 * createContent has built the list.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.bundle.ResourcePair;
import app.game.rpc.groupfive.Quest;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.net.LegacyGameClient;
import app.session2.LevelState;
import app.ui.PopupOnLongPress;
import app.ui.VerticalScrollPane;
import app.data.client.quest.model.QuestDefinition;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * The player's quests, from the session's quest states; a long press shows a quest's details,
 * progress and rewards.
 */
public class QuestDialog extends PopupDialog {
    private List<String> questList;
    private final java.util.List<QuestDefinition> quests = new ArrayList<>();
    /**
     * Copy of the quest states last drawn, keyed by quest id. It is null until the first refresh
     * after createContent, so that first refresh always fills the list.
     */
    private Map<Integer, Quest.State> shown;

    public QuestDialog(LevelState session, LegacyGameClient connection, UiAssets skin, GamePrefs prefs, ResourcePair gameData) {
        super(session, connection, skin, prefs, gameData);
    }

    @Override
    protected String getTitle() {
        return new Localizer(skin, "Quest").localize("title");
    }

    @Override
    protected Image getIcon() {
        return new Image(skin.getSkin().getRegion("icon_quest"));
    }

    @Override
    protected Actor createContent() {
        questList = new List<>(skin.getSkin());
        questList.setName("questList");
        ScrollPane scrollPane = new VerticalScrollPane(questList, skin.getSkin(), "semiTransparent");
        // The details popup gets selectedQuest as a method reference rather than a fixed quest, so
        // it reads the selection when asked. PopupOnLongPress is given the popup's refresh.
        mmorpg.main.screens.player.QuestDialog details = new mmorpg.main.screens.player.QuestDialog(session, skin, gameData, prefs, this::selectedQuest);
        questList.addListener(new PopupOnLongPress(details, details::refresh));
        Table table = new Table();
        table.add(scrollPane).prefWidth(400f).height(250f).fill();
        return table;
    }

    /** The selected quest, or null. */
    QuestDefinition selectedQuest() {
        int index = questList.getSelectedIndex();
        // This works because fillQuests adds to quests and to the list items in the same order:
        // index 2 is the third definition added. A negative index means no row is selected.
        return index < 0 ? null : quests.get(index);
    }

    private void fillQuests() {
        quests.clear();
        Array<String> names = new Array<>();
        for (int id : shown.keySet()) {
            // Only quests with a state are listed: the details need the state of each.
            QuestDefinition quest = gameData.getBundle().getQuests().get(id);
            // An id with a state but no definition in the bundle is left out of both lists, so
            // indexes stay aligned.
            if (quest == null) {
                continue;
            }
            quests.add(quest);
            names.add(prefs.getLanguage().localize(quest.getNameKey()));
        }
        questList.setItems(names);
    }

    /** Redraws when a quest state changed; true then, so the HUD marks the window. */
    @Override
    public boolean refresh() {
        Map<Integer, Quest.State> states = session.getQuestStates();
        // Before createContent there is no list to fill. Map equality compares every id and state,
        // so a change to a single quest's state triggers a redraw.
        if (questList == null || states.equals(shown)) {
            return false;
        }
        // Sorted by quest id, so the list keeps its order.
        shown = new TreeMap<>(states);
        fillQuests();
        return true;
    }
}
