/*
 * Lets the player buy 1 to 12 months of premium for coins. createUi builds the panel; changing the
 * month count refreshes the price label and the buy button. Buying encrypts the serialized player,
 * sends a Purchase message, registers a handler with the PacketDispatcher and shows a wait dialog.
 * renderFrame polls that dispatcher every frame, and the handler calls handlePurchaseResult, which
 * replaces the wait dialog's content according to the result status. On success the coins and the
 * premium expiry are updated locally.
 */
package mmorpg.main.screens;

import app.assets.UiAssets;
import app.game.util.Clock;
import app.game.util.Localizer;
import app.game.util.Palette;
import app.game.util.ViewportSet;
import app.net.GameClient;
import game.protocol.ModernProtocol;
import app.proto.client.store.Purchase;
import game.protocol.ModernProtocol.AuthResult;
import app.session.Session;
import app.ui.ActionDialog;
import app.ui.ColoredTextButton;
import app.ui.Divider;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

public class BuyPremiumScreen extends BaseScreen {
    private SelectBox<String> monthsSelect;
    private ColoredTextButton buyButton;
    private Label priceLabel;
    /**
     * Created by showWaitDialog and reused by handlePurchaseResult and CloseDialogListener, so it
     * is null until the first purchase request.
     */
    ActionDialog dialog;
    private final Session playerData;
    private final GameClient connection;
    /**
     * Supplies the current time to extendPremium; it is injectable through the second constructor.
     */
    private final Clock clock2;
    /**
     * Watches the connection for the purchase reply and reports connection errors through poll.
     */
    private final PacketDispatcher purchaseWatcher;

    public BuyPremiumScreen(final UiAssets context, final ViewportSet viewportSet,
                            final GameClient connection, final Session playerData) {
        // Uses a fresh system Clock.
        this(context, viewportSet, connection, playerData, new Clock());
    }

    /**
     * Needs createUi to have run, because getMonths reads monthsSelect.
     */
    final void sendPurchaseRequest() {
        // The payload is the player's protobuf bytes, encrypted with the connection's crypto.
        final byte[] auth = connection.getCrypto().encrypt(playerData.getPlayer().toByteArray());
        connection.sendMessage(ModernProtocol.ClientMessage
                .newBuilder().setPurchase(Purchase
                        .newBuilder().setPayload(com.google.protobuf.ByteString.copyFrom(auth)).setMonths(getMonths())).build());
        // The handler only reacts to BUY_PREMIUM server messages and passes their result to
        // handlePurchaseResult.
        purchaseWatcher.register(new PurchaseResultHandler(this, ModernProtocol.ServerMessage.Type.BUY_PREMIUM));
        showWaitDialog();
    }

    private void showSuccessDialog() {
        // Coins and expiry are updated before the success message is built.
        extendPremium();
        final Localizer localizer = new Localizer(context, "BuyPremiumDialog");
        final Skin skin = context.getSkin();
        final Actor messageLabel = new Label(localizer.localize("success"), skin, "small");
        final Actor closeButton = new ColoredTextButton(localizer.localize("close"), skin, "big");
        closeButton.setName("closeButton");
        // The wait dialog is reused: its content is cleared and replaced, not re-shown.
        final Table content = dialog.getContentArea();
        content.clearChildren();
        content.add(messageLabel).row();
        content.add(closeButton).row();
        // Closing after a successful purchase requests CharacterScreen.
        closeButton.addListener(new OpenScreenListener(this));
    }

    private Actor createPriceRow() {
        final Skin skin = context.getSkin();
        final Actor coinIcon = new Image(skin.getRegion("icon_kakele_coins"));
        // Stays blank until updatePriceLabel sets its text.
        priceLabel = new Label("", skin, "small");
        priceLabel.setName("coinsLabel");
        final HorizontalGroup priceGroup = new HorizontalGroup();
        priceGroup.space(4);
        priceGroup.addActor(coinIcon);
        priceGroup.addActor(priceLabel);
        return priceGroup;
    }

    private int getMonths() {
        // The items are "1" to "12" in order, so index 0 is one month and index 11 is twelve.
        return monthsSelect.getSelectedIndex() + 1;
    }

    private void showWaitDialog() {
        final Localizer localizer = new Localizer(context, "BuyPremiumDialog");
        final Skin skin = context.getSkin();
        dialog = new ActionDialog(localizer.localize("title"), skin);
        dialog.setName("buyPremiumDialog");
        dialog.text(new Label(localizer.localize("pleaseWait"), skin, "small"));
        dialog.show(uiStage);
    }

    /**
     * Costs 500 coins per month. The stored capacity value is treated as the premium expiry in
     * epoch seconds. An expiry already in the past is replaced by now before time is added, so
     * lapsed time is not restored. Example: buying 2 months costs 1000 coins and adds 60 days,
     * which is 5,184,000 seconds.
     */
    private void extendPremium() {
        final int months = getMonths();
        playerData.getStats().consume(months * 500L);
        final long now = java.util.concurrent.TimeUnit.MILLISECONDS.toSeconds(clock2.getCurrentTimeMillis());
        final long expiry = Math.max(playerData.getStats().getCapacity(), now) + java.util.concurrent.TimeUnit.DAYS.toSeconds(months * 30);
        playerData.getStats().setCapacity(expiry);
    }

    final void updatePriceLabel() {
        final long coins = playerData.getStats().getCoins();
        final long price = getMonths() * 500L;
        final Localizer localizer = new Localizer(context, "BuyPremium");
        // The localized pattern receives the price first and the coin balance second.
        priceLabel.setText(String.format(localizer.localize("price"), price, coins));
    }

    final void updateBuyButton() {
        final long coins = playerData.getStats().getCoins();
        final long price = getMonths() * 500L;
        // A price equal to the balance leaves the button enabled. Three months costs 1500, so a
        // balance of 1499 disables the button.
        buyButton.setDisabled(price > coins);
    }

    @Override
    void createUi() {
        final Stack backgroundStack = new Stack();
        // The background image fills the whole UI stage behind the panel.
        backgroundStack.setFillParent(true);
        final Actor background = new Image(context.get("image/ui/background.jpg", Texture.class));
        backgroundStack.add(background);
        uiStage.addActor(backgroundStack);
        final Localizer localizer = new Localizer(context, "BuyPremium");
        final Skin skin = context.getSkin();
        final ActionDialog panel = new ActionDialog(localizer.localize("title"), skin, "noStageBackground");
        monthsSelect = new SelectBox<>(skin);
        monthsSelect.setName("monthsSelectBox");
        final Array<String> items = new Array<>();
        // Offers exactly 1 through 12 months.
        for (int i = 1; i <= 12; i++) {
            items.add(Integer.toString(i));
        }
        monthsSelect.setItems(items);
        buyButton = new ColoredTextButton(localizer.localize("buyPremium"), skin, "big");
        buyButton.setName("buyPremiumButton");
        final Actor benefitsButton = new ColoredTextButton(localizer.localize("benefits"), skin, "big");
        benefitsButton.setName("benefitsButton");
        final Actor backButton = new ColoredTextButton(localizer.localize("back"), skin, "big");
        backButton.setName("backButton");
        final Table panelTable = panel.getContentArea();
        panelTable.add(createPriceRow()).row();
        panelTable.add(Divider.horizontalDivider(skin.getRegion("rule"))).pad(10).expandX().fillX().row();
        panelTable.add(new Label(localizer.localize("months"), skin)).row();
        panelTable.add(monthsSelect).prefWidth(280).row();
        panelTable.add(buyButton).padTop(4).row();
        panelTable.add(benefitsButton).padTop(4).row();
        panelTable.add(backButton).padTop(4).row();
        monthsSelect.addListener(new PremiumPriceListener(this));
        benefitsButton.addListener(new OpenPremiumPageListener(this));
        buyButton.addListener(new SendPurchaseListener(this));
        backButton.addListener(new NavigateToShopFromPremiumListener(this));
        // Called once here so the button and price match the initial selection before any change
        // event.
        updateBuyButton();
        updatePriceLabel();
        panel.show(uiStage);
    }

    @Override
    public void renderFrame() {
        super.renderFrame();
        // Any exception reported by the dispatcher is shown as an error status.
        final Exception ex = purchaseWatcher.poll();
        if (ex != null) {
            ConnectionStatusDialogs.showErrorStatus(this, context, ex);
        }
    }

    public BuyPremiumScreen(final UiAssets context, final ViewportSet viewportSet,
                            final GameClient connection, final Session playerData,
                            final Clock clock) {
        super(context, viewportSet);
        this.playerData = playerData;
        this.connection = connection;
        this.clock2 = clock;
        this.purchaseWatcher = new PacketDispatcher(connection);
    }

    /**
     * OUT_OF_SYNC and SUCCESSFUL have their own handling. Any other status shows a red error and a
     * close button in the existing dialog. This requires dialog to have been created by
     * sendPurchaseRequest.
     */
    void handlePurchaseResult(final AuthResult pkt) {
        if (pkt.getStatus() == AuthResult.Status.OUT_OF_SYNC) {
            ConnectionStatusDialogs.showOutOfSync(this, context);
        } else if (pkt.getStatus() == AuthResult.Status.SUCCESSFUL) {
            showSuccessDialog();
        } else {
            final Localizer localizer = new Localizer(context, "BuyPremiumDialog");
            final Skin skin = context.getSkin();
            final Label label = new Label(localizer.localize("unknownError"), skin, "small");
            Palette.tintRed(label);
            label.setName("errorLabel");
            final Actor closeButton = new ColoredTextButton(localizer.localize("close"), skin, "big");
            closeButton.setName("closeButton");
            final Table content = dialog.getContentArea();
            content.clearChildren();
            content.add(label).row();
            content.add(closeButton).row();
            closeButton.addListener(new CloseDialogListener(this));
        }
    }
}
