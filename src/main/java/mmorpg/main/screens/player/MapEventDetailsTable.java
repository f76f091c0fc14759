/*
 * Shows a map event's localized title, its remaining time in whole minutes and its description.
 * The time comes from the level state's per-event remaining-time map, keyed by the event's id.
 */
package mmorpg.main.screens.player;

import app.assets.UiAssets;
import app.game.shop.reward.MapEvents;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.Palette;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.concurrent.Callable;

/**
 * Table that shows detailed information about a map event.
 */
public class MapEventDetailsTable extends ContextDetailsTable<MapEvents.MapEvent> {

    public MapEventDetailsTable( LevelState game, UiAssets assets, ResourcePair data, GamePrefs prefs, Callable<MapEvents.MapEvent> loader ) {
        super( game, assets, data, prefs, loader );
    }

    @Override
    void populate(MapEvents.MapEvent e) {
        Skin skin = context.getSkin();
        Localizer localizer = new Localizer( context, "MapEventDetails" );

        Label title = new Label( prefs.getLanguage().localize( e.getTitle() ), skin, "small" );
        title.setName( "titleLabel" );
        addRow( title );

        // The stored remaining time is divided by 60 and rounded up, so 61 gives 2, 120 gives 2
        // and 0 gives 0.
        String minutes = Integer.toString( (int) Math.ceil( game.getEventTimeLeft().get( e.getId() ) / 60f ) );
        Label remainingTime = new Label( minutes, skin, "small" );
        remainingTime.setName( "minutesLabel" );
        addLabelPair( new Label( localizer.localize( "remainingMinutes" ), skin, "small" ), remainingTime );

        // Unlike the item and tile tables, the description row is added even when the localized
        // text is empty.
        String description = prefs.getLanguage().localize( e.getDescription() );
        Label descriptionLabel = new Label( description, skin, "small" );
        Palette.tintYellow( descriptionLabel );
        descriptionLabel.setName( "descriptionLabel" );
        addRow( descriptionLabel );
    }
}
