/*
 * Fills a details table with a character's name, level, vocation and, when the record carries a
 * world name, its world and combat mode. The data is a player record returned by the loader, and
 * the level is computed from the record's experience rather than read directly. Each row pairs a
 * localized key from the "CharacterDetails" group with a named value label. DetailsTable.refresh
 * clears the table before calling populate, so the rows are rebuilt from scratch on each
 * successful load.
 */
package mmorpg.main.screens.player;

import app.assets.UiAssets;
import game.protocol.ModernProtocol;
import app.game.util.EnumKeys;
import app.game.util.ExperienceTable;
import app.game.util.GamePrefs;
import app.game.util.Localizer;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.concurrent.Callable;

/**
 * Table that shows detailed information about a character.
 */
public class CharacterDetailsTable extends DetailsTable<ModernProtocol.PlayersResponse.Record> {

    public CharacterDetailsTable( UiAssets assets, GamePrefs prefs, Callable<ModernProtocol.PlayersResponse.Record> loader ) {
        super( assets, prefs, loader );
    }

    private void addServerLabel(ModernProtocol.PlayersResponse.Record e) {
        Skin skin = context.getSkin();
        Localizer localizer = new Localizer( context, "CharacterDetails" );
        // The server value joins the world name with a localized mode word, so world "W" with
        // getPvp() true gives "W (" + localize("pvp") + ")", and false uses "pve".
        String message =  e.getWorldName() +" ("+ localizer.localize(e.getPvp() ? "pvp" : "pve" ) +")";
        Label server = new Label( message, skin, "small" );
        server.setName( "serverLabel" );
        addLabelPair( new Label( localizer.localize( "server" ),
                    skin, "small" ), server );
    }

    @Override
    void populate(ModernProtocol.PlayersResponse.Record e) {
        Skin skin = context.getSkin();
        Localizer localizer = new Localizer( context, "CharacterDetails" );
        EnumKeys enums = new EnumKeys( context );

        Label name = new Label( e.getName(), skin, "small" );
        name.setName( "nameLabel" );
        addLabelPair( new Label( localizer.localize( "name" ),
                skin, "small" ), name );

        // The record carries experience, not a level, so the level shown always comes from the
        // experience table's mapping.
        int level = ExperienceTable.levelFor( e.getExperience() );
        Label levelLabel = new Label( Integer.toString( level ), skin, "small" );
        levelLabel.setName( "levelLabel" );
        addLabelPair( new Label( localizer.localize( "level" ),
                skin, "small" ), levelLabel );

        Label vocation = new Label( enums.enumName( e.getVocation() ), skin, "small" );
        vocation.setName( "vocationLabel" );
        addLabelPair( new Label( localizer.localize( "vocation" ),
                skin, "small" ), vocation );

        // Presence of the world name, not its value, decides whether the server row is added at
        // all.
        if(e.hasWorldName()) {
            addServerLabel(e);
        }
    }
}
