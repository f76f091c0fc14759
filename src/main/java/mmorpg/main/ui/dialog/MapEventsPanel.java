package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.bundle.ResourcePair;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.net.LegacyGameClient;
import app.session2.LevelState;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.HashMap;
import java.util.Map;

/**
 * The active map events with the minutes each has left, from the session's event map (event id to
 * seconds left).
 */
public class MapEventsPanel extends PopupDialog {
    private Table eventsTable;
    private final Map<Integer, Integer> shownMinutes = new HashMap<>();

    public MapEventsPanel(LevelState session, LegacyGameClient connection, UiAssets skin, GamePrefs localizer, ResourcePair gameData) {
        super(session, connection, skin, localizer, gameData);
    }

    @Override
    protected String getTitle() {
        return new Localizer(skin, "Minimap").localize("events");
    }

    @Override
    protected Image getIcon() {
        return new Image(skin.getSkin().getRegion("icon_map"));
    }

    @Override
    protected Actor createContent() {
        eventsTable = new Table();
        eventsTable.setName("eventsTable");
        fillEvents();
        return eventsTable;
    }

    private void fillEvents() {
        Skin style = skin.getSkin();
        Localizer local = new Localizer(skin, "MapEventDetails");
        eventsTable.clearChildren();
        for (Map.Entry<Integer, Integer> event : shownMinutes.entrySet()) {
            eventsTable.add(new Label("#" + event.getKey(), style, "small")).left().padRight(8f);
            eventsTable.add(new Label(local.localize("remainingMinutes") + " " + event.getValue(), style, "small")).right().row();
        }
    }

    /**
     * Redraws the list when an event starts or ends or its minutes change.
     *
     * @return true when an event started since the last call
     */
    @Override
    public boolean refresh() {
        Map<Integer, Integer> minutes = new HashMap<>();
        for (Map.Entry<Integer, Float> event : session.getScales().entrySet()) {
            // Any part minute counts as a whole one, as in the event's details.
            minutes.put(event.getKey(), (int) Math.ceil(event.getValue() / 60f));
        }
        if (minutes.equals(shownMinutes)) {
            return false;
        }
        boolean started = !shownMinutes.keySet().containsAll(minutes.keySet());
        shownMinutes.clear();
        shownMinutes.putAll(minutes);
        if (eventsTable != null) {
            fillEvents();
            getWindow().pack();
        }
        return started;
    }
}
