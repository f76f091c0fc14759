/*
 * Base for trade popups, supplying the shared title and icon and the rendering of an offer as gold
 * and coin totals above a grid of item slots. Each slot stacks the item image with a count label
 * in its bottom-right corner and opens item details on long press. The image is tinted red when
 * the player fails the item's requirement. Closing any trade panel clears the session's level
 * context.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.net.LegacyGameClient;
import app.common.def.item.TeleportData;
import game.protocol.ItemMessages;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import app.entity.ColorEntity;
import app.resource.TextureRegionCache;
import app.ui.PopupOnLongPress;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.Palette;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

import java.util.List;

import mmorpg.main.trade.slots.TradeRules;
import mmorpg.main.screens.player.ItemDetailsTable;

public abstract class TradePanelBase extends PopupDialog {

    TradePanelBase(LevelState session, LegacyGameClient connection, UiAssets skin, GamePrefs preferences, ResourcePair gameData) {
        super(session, connection, skin, preferences, gameData);
    }

    /**
     * Both the item definition and the image are looked up by the item's type id.
     */
    private Stack createItemSlot(ItemMessages.Item itemEntry) {
        final Actor countLabel = new Label(Integer.toString(itemEntry.getCount()), skin.getSkin(), "small");
        countLabel.setName("countLabel");

        final TeleportData.Entry item = gameData.getBundle().getItems().get(itemEntry.getTypeId());

        final TextureRegionCache cache = gameData.getResources().getItems();

        final Actor itemImage = new Image(cache.getRegion(Integer.toString(itemEntry.getTypeId())));
        itemImage.setName("itemImage");

        final ColorEntity player = session.getPlayer();

        // The tint applies only when the item's requirement is not met for the player's level and
        // vocation.
        Palette.tintRedIf(!TradeRules.meetsRequirement(item, player.getLevel(), player.getVocation()), itemImage);

        final Stack slot = new Stack();
        slot.add(itemImage);
        slot.add(wrapInCell(countLabel));

        final ItemDetailsTable itemDetailsTable = new ItemDetailsTable(session, skin,
                gameData, prefs, new TradeItemCallable(itemEntry));
        slot.addListener(new PopupOnLongPress(itemDetailsTable, itemDetailsTable::refresh));

        return slot;
    }

    /**
     * The localized "offeredItems" text is a format string, and playerName is substituted into it.
     */
    Label createOfferedLabel(String playerName) {
        final Localizer localizer = new Localizer(skin, "Trade");
        final String offered = String.format(localizer.localize("offeredItems"), playerName);

        return new Label(offered, skin.getSkin(), "small");
    }

    @Override
    protected String getTitle() {
        final Localizer localizer = new Localizer(skin, "Trade");
        return localizer.localize("title");
    }

    @Override
    protected Image getIcon() {
        return new Image(skin.getSkin().getRegion("icon_trade"));
    }

    /**
     * The level context holds the trade partner, and WaitingTradePanel hides itself once it finds
     * the context null.
     */
    @Override
    protected void onClose() {
        session.setLevelContext(null);
    }

    Image createGoldIcon() {
        return new Image(skin.getSkin().getRegion("icon_gold"));
    }

    Image createCoinsIcon() {
        return new Image(skin.getSkin().getRegion("icon_kakele_coins"));
    }

    /**
     * Builds a gold and coins header above the item grid. The group is named with actorName so it can be
     * found by name.
     */
    Actor buildOfferGrid(List<ItemMessages.Item> offeredItems, long gold, long coins, String actorName) {

        final Skin style = skin.getSkin();

        final Actor goldLabel = new Label(Long.toString(gold), style);
        goldLabel.setName("goldLabel");

        final Actor coinsLabel = new Label(Long.toString(coins), style);
        coinsLabel.setName("shopCoinsLabel");

        final Table totalsTable = new Table();
        totalsTable.defaults().padRight(4);
        totalsTable.add(createGoldIcon());
        totalsTable.add(goldLabel);
        totalsTable.add(createCoinsIcon());
        totalsTable.add(coinsLabel).row();

        final Table itemTable = new Table();
        itemTable.setName("itemsTable");

        for (ItemMessages.Item item : offeredItems) {
            itemTable.add(createItemSlot(item));

            // Starts a new row after every eighth slot. Each item adds exactly one cell, so 10
            // items give a row of 8 and a row of 2.
            if (itemTable.getCells().size % 8 == 0) {
                itemTable.row();
            }
        }

        // The group is vertical, so the totals header sits above the item grid.
        final VerticalGroup tableGroup = new VerticalGroup();
        tableGroup.setName(actorName);
        tableGroup.addActor(totalsTable);
        tableGroup.addActor(itemTable);

        return tableGroup;
    }

    private Table wrapInCell(Actor actor) {
        final Table table = new Table();
        // Anchors the actor at the bottom-right of its cell, and the negative bottom pad pushes it
        // slightly below the cell edge.
        table.add(actor).expand().bottom().right().padBottom(-8);

        return table;
    }
}
