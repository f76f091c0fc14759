/*
 * NPC shop tab that lists the NPC's offers with icons, lets the player pick an amount with a
 * slider, shows the total price and sends a buy request. buildButtons creates the widgets and
 * wires the listeners. Selecting an entry rebuilds the slider and updates the price, moving the
 * slider updates the price, and the button calls buy. The selected list index is also used as an
 * index into the NPC's offer list, so both must keep the same order. onNpcRefresh re-evaluates the
 * price only when the gold total changes.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.net.LegacyGameClient;
import app.common.def.item.TeleportData;
import game.protocol.ItemMessages;
import game.protocol.GameMessages;
import game.data.actor.Sprites;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import app.bundle.data.IdCache;
import app.bundle.data.ItemCache;
import app.entity.StaticEntity;
import app.entity.TextEntity;
import app.resource.TextureRegionCache;
import app.ui.ColoredTextButton;
import app.ui.PopupOnLongPress;
import app.ui.SkinnedStringWidget;
import app.ui.VerticalScrollPane;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.PlayerLimits;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;

import mmorpg.main.trade.slots.TradeRules;
import mmorpg.main.screens.player.ItemDetailsTable;

public class ItemNpcPanel extends NpcTab {

    private SkinnedStringWidget itemList;
    private ColoredTextButton buyButton;
    private Label totalPriceLabel;
    private Container<Actor> amountContainer;
    private Slider amountSlider;
    private long lastGold;

    public ItemNpcPanel(LevelState session, LegacyGameClient connection, UiAssets uiSkin,
                        GamePrefs preferences, ResourcePair game) {
        super(session, connection, uiSkin, preferences, game);
    }

    private void fillItemList() {
        final Array<String> items = new Array<>();
        final List<Image> icons = new ArrayList<>();
        final IdCache cache = gameData.getBundle().getItems();
        final TextureRegionCache images = gameData.getResources().getItems();

        // Entries are added in offer order, which getSelectedOffer and buy rely on when mapping a
        // list index back to an offer.
        for (Sprites.Sprite.Shop.Offer offer : session.getNpc().getSource().getShop().getOffersList()) {
            final TeleportData.Entry item = (TeleportData.Entry) cache.get(offer.getItemId());
            // Names are localized through the language preference, and icons are looked up by the
            // item id turned into a string.
            items.add(prefs.getLanguage().localize(item.getName()));
            icons.add(new Image(images.getRegion(Integer.toString(offer.getItemId()))));
        }

        itemList.setItems(items);
        itemList.setSingleImages(icons);
        
        // The popup asks for the selection only when it is shown, so it follows whichever entry is
        // selected then, and gets null when none is.
        final ItemDetailsTable table = new ItemDetailsTable(session, skin, gameData,
                prefs, () -> getSelectedItemOrNull());
        itemList.addListener(new PopupOnLongPress(table, table::refresh));
    }

    final void buy() {
        final Localizer localizer = new Localizer(skin, "Status");
        final StaticEntity shop = session.getNpc();

        // Only reached through the buy button, which updatePrice keeps disabled while no offer is
        // selected.
        final int index = itemList.getSelectedIndex();
        final Sprites.Sprite.Shop.Offer offer = shop.getSource().getShop().getOffers(index);

        final int amount = (int) amountSlider.getValue();

        final ItemMessages.Item item = buildSelectedItem();
        final ItemCache cache = gameData.getBundle().getItems();

        // Before sending, checks locally that the backpack has room for this item at the chosen
        // amount. When findSlotFor returns -1, a localized full-backpack message is shown and
        // nothing is sent.
        final int slots = PlayerLimits.getBackpackSlots(session);
        final int slot = TradeRules.findSlotFor(session.getInventory(), slots, item, cache);
        if (slot == -1) {
            session.showMessage(new TextEntity(localizer.localize("backpackIsFull")));
            return;
        }

        // The request carries only the offer's item id, the amount and the NPC id. Gold and
        // inventory are not changed here.
        connection.sendMessage(GameMessages.LegacyClientMessage.newBuilder()
                .setBuyItem(GameMessages.BuyItemRequest.newBuilder()
                        .setItemId(offer.getItemId())
                        .setAmount(amount)
                        .setNpcId(shop.getId())
                ).build());
    }

    /**
     * Builds a temporary item of the selected type with the slider amount, used for the slot check
     * and the details popup. It assumes an entry is selected.
     */
    private ItemMessages.Item buildSelectedItem() {
        final Sprites.Sprite.Shop.Offer offer = getSelectedOffer();
        final int amount = (int) amountSlider.getValue();

        return ItemMessages.Item.newBuilder()
                .setCount(amount)
                .setTypeId(offer.getItemId())
                .build();
    }

    private ItemMessages.Item getSelectedItemOrNull() {
        if (itemList.getSelectedIndex() == -1) {
            return null;
        }
        return buildSelectedItem();
    }

    private Sprites.Sprite.Shop.Offer getSelectedOffer() {
        final int index = itemList.getSelectedIndex();
        if (index == -1) {
            return null;
        }

        return session.getNpc().getSource().getShop().getOffers(index);
    }

    /**
     * Upper bound for the slider is the item's max stack. With no selection it is 1, so the slider
     * still has the valid range 1 to 1.
     */
    private int getMaxAmount() {
        final Sprites.Sprite.Shop.Offer selected = getSelectedOffer();
        if (selected == null) {
            return 1;
        }

        return gameData.getBundle().getItems().get(selected.getItemId()).getMaxStack();
    }

    final void refreshAmountSlider() {
        final int maxAmount = getMaxAmount();

        // A new slider replaces the old one in the container, so the change listener has to be
        // attached again each time.
        amountSlider = new Slider(1, maxAmount, 1, false, skin.getSkin(), "defaultHorizontal");
        amountSlider.setName("amountSlider");
        // Starting at 1 means every new selection begins at one unit.
        amountSlider.setValue(1);
        amountSlider.addListener(new AmountChangeListener(this));

        final Table sliderTable = new Table();
        sliderTable.add(amountSlider).prefWidth(280).row();

        amountContainer.setActor(sliderTable);
    }

    final void updatePrice() {
        final Sprites.Sprite.Shop.Offer offer = getSelectedOffer();
        // With no selection the button is disabled and the label keeps its previous text.
        if (offer == null) {
            buyButton.setDisabled(true);
            return;
        }

        final int amount = (int) amountSlider.getValue();
        // This is an int product: a price of 25 and an amount of 4 give 100, shown as "25 x 4 =
        // 100".
        final int totalPrice = offer.getPrice() * amount;
        totalPriceLabel.setText(offer.getPrice() + " x " + amount + " = " + totalPrice);

        // The button is enabled only when gold covers the total. At 99 gold and a total of 100 it
        // stays disabled.
        buyButton.setDisabled(session.getGold() < totalPrice);
    }

    @Override
    protected String getTitle() {
        final Localizer localizer = new Localizer(skin, "ItemNpc");
        return localizer.localize("title");
    }

    @Override
    Actor buildButtons() {
        final Skin style = skin.getSkin();
        final Localizer localizer = new Localizer(skin, "ItemNpc");

        itemList = new SkinnedStringWidget(style);
        itemList.setName("itemList");
        // fillItemList must run after itemList exists because it fills and listens on it.
        fillItemList();

        final Actor itemsScroll = new VerticalScrollPane(itemList, style, "semiTransparent");
        final Image goldIcon = new Image(skin.getSkin().getRegion("icon_gold"));

        totalPriceLabel = new Label("-", style);
        totalPriceLabel.setName("goldLabel");

        amountContainer = new Container<>();

        buyButton = new ColoredTextButton(localizer.localize("buy"), style, "big");
        buyButton.setName("buyButton");

        final Table contentTable = new Table();
        contentTable.add(itemsScroll).prefWidth(280).height(200).colspan(2).row();
        contentTable.add(goldIcon).left().minWidth(goldIcon.getWidth());
        contentTable.add(totalPriceLabel).fillX().expandX().row();
        contentTable.add(amountContainer).colspan(2).prefWidth(280).pad(8).row();
        contentTable.add(buyButton).colspan(2);

        // Listeners are attached only once every widget exists, since their callbacks touch the
        // slider, label and button.
        itemList.addListener(new ItemListChangeListener(this));
        buyButton.addListener(new BuyClickListener(this));

        // Sets the initial state for whatever is selected at start. With nothing selected this
        // gives a 1-to-1 slider and a disabled button.
        refreshAmountSlider();
        updatePrice();

        return contentTable;
    }

    @Override
    public void onNpcRefresh() {
        final long gold = session.getGold();
        // lastGold starts at 0, so the first refresh with nonzero gold updates the price. Only
        // gold is watched here, not the selection.
        if (gold != lastGold) {
            lastGold = gold;
            updatePrice();
        }
    }
}
