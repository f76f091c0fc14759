/*
 * Builds the player's side of a trade offer: a backpack grid of inventory items, gold and
 * shop-coin fields, and a grid showing the current offer. Clicking a backpack slot goes through
 * TradeOfferListener to toggleOffer. Typing in either field goes through the key listeners to
 * refreshOffers, which rebuilds the offer grid from offers and the capped amounts. Start Trade
 * calls submitTrade, which sends a Trade message to the partner from the session's level context,
 * stores the same offer on that context and swaps this panel for a WaitingTradePanel. onRefresh
 * passes refreshes on to that waiting panel and closes this one once the level context is gone.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.net.LegacyGameClient;
import game.protocol.GameMessages;
import game.protocol.ItemMessages;
import app.session2.LevelContext;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import app.entity.TextEntity;
import app.ui.ColoredTextButton;
import app.ui.Divider;
import app.ui.PopupOnLongPress;
import app.ui.TouchTextField;
import app.ui.VerticalScrollPane;
import app.game.util.GamePrefs;
import app.game.util.Palette;
import app.game.util.Localizer;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import mmorpg.main.trade.slots.ItemGrid;
import mmorpg.main.trade.slots.ItemSlot;
import mmorpg.main.trade.slots.SlotHandler;
import mmorpg.main.trade.slots.TradeRules;
import mmorpg.main.screens.player.ItemDetailsTable;

public class TradePanel extends TradePanelBase {

    /**
     * Visible within the package so that TradeOfferListener can clear its selection after each
     * toggle.
     */
    ItemGrid backpackGrid;

    private Container<Actor> offersContainer;

    private TouchTextField goldField;
    private TouchTextField shopCoinsField;

    private WaitingTradePanel waitingPanel;
    /**
     * The items currently offered, in the order they were added; toggleOffer adds or removes items
     * by equality.
     */
    private List<ItemMessages.Item> offers = new LinkedList<ItemMessages.Item>();

    public TradePanel(LevelState session,
                      LegacyGameClient connection,
                      UiAssets skin,
                      GamePrefs prefs,
                      ResourcePair gameData) {
        super(session, connection, skin, prefs, gameData);
    }

    private void fillBackpack() {
        // Items cannot be dragged between slots in this grid.
        this.backpackGrid.setDragEnabled(false);

        var items = this.session.getInventory().values();

        var player = this.session.getPlayer();
        // TradeRules finds the blocked slots from the item definitions and the player's level and
        // vocation, and they are passed to the grid with the inventory.
        Set<Integer> blockedSlots = TradeRules.findBlockedSlots(
                items,
                this.gameData.getBundle().getItems(),
                player.getLevel(),
                player.getVocation());

        this.backpackGrid.refresh(this.session.getInventory(), blockedSlots, new HashMap<>());

        // Each item gets a long-press detail popup on the grid cell at its slot number.
        for (ItemMessages.Item item : items) {
            ItemDetailsTable details = new ItemDetailsTable(session,
                    super.skin,
                    this.gameData,
                    this.prefs,
                    new TradeItemCallable(item));
            PopupOnLongPress listener = new PopupOnLongPress(details, details::refresh);
            this.backpackGrid.getChild(item.getSlot()).addListener(listener);
        }
    }

    private Table buildPanel() {
        Skin uiSkin = this.skin.getSkin();
        Localizer localizer = new Localizer(this.skin, "StartTrade");

        this.backpackGrid = new ItemGrid(40, 5, this.gameData.getResources().getItems(), this.skin, this.createOfferListener());
        this.backpackGrid.setName("backpackPanel");

        // fillBackpack needs backpackGrid to exist, so it runs right after the grid is built.
        this.fillBackpack();

        ScrollPane backpackScrollPanel = new VerticalScrollPane(this.backpackGrid, uiSkin);
        backpackScrollPanel.setFlickScroll(false);

        this.goldField = new TouchTextField("", uiSkin);
        this.goldField.setName("goldTextField");
        // Gold accepts at most 10 digits; the hint shows the player's current gold.
        this.goldField.setMaxLength(10);
        this.goldField.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
        this.goldField.setMessageText(localizer.localize("yourGold") + " " + this.session.getGold());

        this.shopCoinsField = new TouchTextField("", uiSkin);
        this.shopCoinsField.setName("shopCoinsTextField");
        // Shop coins accept at most 3 digits. The hint shows session.getNextId(), the same value
        // parseShopCoins caps the offer at.
        this.shopCoinsField.setMaxLength(3);
        this.shopCoinsField.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
        this.shopCoinsField.setMessageText(localizer.localize("yourShopCoins") + " " + this.session.getNextId());

        Label coinsHelpLabel = new Label(localizer.localize("transferableCoins"), uiSkin, "small");
        Palette.tintYellow(coinsHelpLabel);
        coinsHelpLabel.setWrap(true);
        coinsHelpLabel.setAlignment(Align.center);


        Table goldTable = new Table();
        goldTable.defaults().pad(2);
        goldTable.add(this.createGoldIcon());
        goldTable.add(this.goldField).prefWidth(302f).row();
        goldTable.add(this.createCoinsIcon());
        goldTable.add(this.shopCoinsField).prefWidth(302f).row();
        goldTable.add(coinsHelpLabel).prefWidth(302f).colspan(2);

        Table itemsTable = new Table();
        itemsTable.add(backpackScrollPanel).prefHeight(200f);


        itemsTable.add(goldTable);

        this.offersContainer = new Container<>();

        Label offeredLabel = this.createOfferedLabel(this.session.getPlayer().getName());
        ColoredTextButton startTrade = new ColoredTextButton(localizer.localize("startTrade"), uiSkin, "big");
        startTrade.setName("startTradeButton");

        Table panel = new Table();
        panel.add(new Label(localizer.localize("backpack"), uiSkin, "small")).row();
        panel.add(itemsTable).row();
        panel.add(Divider.horizontalDivider(uiSkin.getRegion("rule"))).expandX().fillX().pad(10f).row();
        panel.add(offeredLabel).row();
        panel.add(this.offersContainer).row();
        panel.add(startTrade).padTop(8f);

        // Every typed character rebuilds the offer grid, so the shown amounts follow the fields.
        this.goldField.addListener(new GoldFieldKeyListener(this));
        this.shopCoinsField.addListener(new ShopCoinsKeyListener(this));
        startTrade.addListener(new StartTradeClickListener(this));
        return panel;
    }

    private SlotHandler createOfferListener() {
        return new TradeOfferListener(this);
    }

    private long parseGold() {
        String goldOffer = this.goldField.getText();
        // An empty field means 0; otherwise the typed amount is capped at the session's gold, so
        // with 500 gold, typing 800 offers 500.
        return goldOffer.isEmpty() ? 0L : Math.min(this.session.getGold(), Long.parseLong(goldOffer));
    }

    private long parseShopCoins() {
        String coinsOffer = this.shopCoinsField.getText();
        // Follows the same rule as parseGold, but caps at session.getNextId().
        return coinsOffer.isEmpty() ? 0L : Math.min(this.session.getNextId(), Long.parseLong(coinsOffer));
    }

    private void openWaitingPanel() {
        this.waitingPanel = new WaitingTradePanel(
                this.session,
                this.connection,
                this.skin,
                this.prefs,
                this.gameData);
        // The waiting panel is shown on this window's stage before this panel is hidden.
        this.waitingPanel.show(this.getWindow().getStage());
        this.hide();
    }

    final void submitTrade() {
        // Expects a level context with a partner; the partner's id becomes the trade target.
        LevelContext levelContext = this.session.getLevelContext();

        GameMessages.Trade.Builder trade = GameMessages.Trade.newBuilder();
        trade.setTargetId(levelContext.getPartner().getId());
        trade.setGold(this.parseGold());
        trade.setShopCoins(this.parseShopCoins());
        GameMessages.TradeOffer.Builder offer = GameMessages.TradeOffer.newBuilder();
        offer.addAllItems(this.offers);
        trade.setOffer(offer);
        GameMessages.Trade startTrade = trade.build();

        GameMessages.LegacyClientMessage.Builder envelope = GameMessages.LegacyClientMessage.newBuilder();
        envelope.setTrade(startTrade);
        this.connection.sendMessage(envelope.build());
        // The stored offer carries the capped gold and shop coins, with the coins in the silver
        // field, so it matches what was sent.
        levelContext.setOffer(offer.setGold(startTrade.getGold()).setSilver(startTrade.getShopCoins()).build());
        this.openWaitingPanel();
    }

    void toggleOffer(ItemSlot itemSlot) {
        // Bound items cannot be offered: the player sees itemIsBound and the offer is unchanged.
        if (itemSlot.getItem().getState().getBound()) {
            Localizer status = new Localizer(this.skin, "Status");
            this.session.showMessage(new TextEntity(status.localize("itemIsBound")));
            return;
        }

        // The first click on an item adds it to the offer and a second click removes it.
        int index = this.offers.indexOf(itemSlot.getItem());
        if (index == -1) {
            this.offers.add(itemSlot.getItem());
        } else {
            this.offers.remove(index);
        }

        this.refreshOffers();
    }

    final void refreshOffers() {
        long gold = this.parseGold();
        long coins = this.parseShopCoins();
        // The offer grid is replaced rather than updated, and the window is repacked because its
        // size can change.
        this.offersContainer.setActor(this.buildOfferGrid(this.offers, gold, coins, "playerOffersActor"));
        this.getWindow().pack();
    }

    @Override
    protected Actor createContent() {
        Table panel = this.buildPanel();
        // refreshOffers needs offersContainer and the fields from buildPanel, so it runs after
        // buildPanel.
        this.refreshOffers();
        return panel;
    }

    @Override
    protected void onRefresh() {
        // Once opened, the waiting panel is refreshed through this one.
        if (this.waitingPanel != null) {
            this.waitingPanel.refresh();
        }
        // Without a level context there is no trade any more, so this panel closes.
        if (this.session.getLevelContext() == null) {
            this.hide();
        }
    }
}
