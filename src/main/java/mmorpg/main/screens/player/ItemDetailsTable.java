/*
 * Shows an item by looking up its definition in the data bundle by type id and handing the item,
 * the definition and the player's current level and vocation to ItemDetailsBuilder, which writes
 * the rows into this table.
 */
package mmorpg.main.screens.player;

import app.assets.UiAssets;
import game.protocol.ItemMessages;
import app.common.def.item.TeleportData;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import app.entity.ColorEntity;
import app.game.util.GamePrefs;

import java.util.concurrent.Callable;

/**
 * Table that shows detailed information about an item.
 */
public class ItemDetailsTable extends ContextDetailsTable<ItemMessages.Item> {

    public ItemDetailsTable( LevelState game, UiAssets assets, ResourcePair data, GamePrefs prefs, Callable<ItemMessages.Item> loader ) {
        super( game, assets, data, prefs, loader );
    }

    @Override
    void populate(ItemMessages.Item item) {
        TeleportData.Entry itemDef = data.getBundle().getItems().get( item.getTypeId() );

        ColorEntity player = game.getPlayer();
        // The player's level and vocation are read at each populate, so the usability warning
        // reflects the player's state at refresh time.
        new ItemDetailsBuilder( this, item, itemDef, context, prefs ).show( player.getLevel(), player.getVocation() );
    }
}
