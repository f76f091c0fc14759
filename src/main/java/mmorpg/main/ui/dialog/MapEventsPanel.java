/*
 * Lists the running map events in a popup and tells the HUD when a new one has started. refresh
 * rounds the session's seconds-left values up to whole minutes into shownMinutes, and it rebuilds
 * the table only when that map changed. fillEvents makes one MapEventDetailsTable per id, and each
 * one builds its event from the world's station entry through event. refresh may run before
 * createContent; the minutes are kept anyway and drawn once the table exists.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.bundle.ResourcePair;
import app.game.shop.reward.MapEvents;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.net.LegacyGameClient;
import app.session2.LevelState;
import app.session2.ServerMessageHandler;
import game.data.station.Stations;
import mmorpg.main.screens.player.MapEventDetailsTable;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.HashMap;
import java.util.Map;

/**
 * The active map events, each with its title and the minutes it has left, from the session's event
 * map (event id to seconds left).
 */
public class MapEventsPanel extends PopupDialog {
    private Table eventsTable;
    /**
     * Minutes left by event id as last drawn; it is both the change check in refresh and the list
     * fillEvents draws.
     */
    private final Map<Integer, Integer> shownMinutes = new HashMap<>();

    public MapEventsPanel(LevelState session, LegacyGameClient connection, UiAssets skin, GamePrefs prefs, ResourcePair gameData) {
        super(session, connection, skin, prefs, gameData);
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
        // Draws whatever refresh has already collected, so events seen before creation appear at
        // once.
        fillEvents();
        return eventsTable;
    }

    /** Each running event through its details table: title, minutes left and the (empty) description. */
    private void fillEvents() {
        eventsTable.clearChildren();
        // HashMap key order, so the row order is not fixed.
        for (int id : shownMinutes.keySet()) {
            // The supplier builds a fresh event for the id each time the details table asks for
            // it.
            MapEventDetailsTable details = new MapEventDetailsTable(session, skin, gameData, prefs, () -> event(id));
            details.refresh();
            eventsTable.add(details).row();
        }
    }

    /** The event with the id and title of this world's entry for it in worlds.data. */
    private MapEvents.MapEvent event(int id) {
        // Looked up as the event's start looks up its title for the header.
        Stations.Station.Entry entry = ServerMessageHandler.findReward(gameData.getBundle().getWorlds().get(session.getWorldId()), id);
        return MapEvents.MapEvent.newBuilder().setId(id).setTitle(entry.getAmount()).build();
    }

    /**
     * Redraws the list when an event starts or ends or its minutes change.
     *
     * @return true when an event started since the last call
     */
    @Override
    public boolean refresh() {
        Map<Integer, Integer> minutes = new HashMap<>();
        for (Map.Entry<Integer, Float> event : session.getEventTimeLeft().entrySet()) {
            // Any part minute counts as a whole one, as in the event's details.
            minutes.put(event.getKey(), (int) Math.ceil(event.getValue() / 60f));
        }
        if (minutes.equals(shownMinutes)) {
            return false;
        }
        // True only if some id is new; an event that ended or a changed minute count still redraws
        // but returns false.
        boolean started = !shownMinutes.keySet().containsAll(minutes.keySet());
        shownMinutes.clear();
        shownMinutes.putAll(minutes);
        // Before createContent there is no table; the minutes are stored and drawn later by
        // createContent.
        if (eventsTable != null) {
            fillEvents();
            // Resizes the window to the new number of rows.
            getWindow().pack();
        }
        return started;
    }
}
