package mmorpg.main.screens.player;

import app.assets.UiAssets;
import app.game.protocol.ItemProtocol;
import app.game.shop.teleport.ItemDefinitions;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import app.entity.ColorEntity;
import app.game.util.GamePrefs;

import java.util.concurrent.Callable;

/**
 * Table that shows detailed information about an item.
 */
public class ItemDetailsTable extends ContextDetailsTable<ItemProtocol.Item> {

    public ItemDetailsTable( LevelState game, UiAssets texts, ResourcePair data, GamePrefs provider, Callable<ItemProtocol.Item> loader ) {
        super( game, texts, data, provider, loader );
    }

    @Override
    void populate(ItemProtocol.Item item) {
        // The definition is looked up by the item's definition id.
        ItemDefinitions.Definition itemDef = data.getBundle().getItems().get( item.getDefinitionId() );

        ColorEntity player = game.getPlayer();
        // The player's level and vocation are read at each populate, so a refresh reflects their
        // changes.
        new ItemDetailsBuilder( this, item, itemDef, context, provider ).show( player.getLevel(), player.getVocation() );
    }
}
