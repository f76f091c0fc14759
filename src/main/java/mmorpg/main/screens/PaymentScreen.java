/*
 * Coin purchase screen in which two select boxes choose a coin package and a payment type, and the
 * buy button shows the price for that pair. Buying sends a payment message with an encrypted
 * token, registers a PaymentResultHandler for CREATE_PAYMENT on the dispatcher and opens a wait
 * dialog. renderFrame polls the dispatcher each frame, and handlePaymentResult lets the handler
 * reach onPaymentResult. That method rewrites the same wait dialog to show either success, after
 * opening the checkout URL, or an error.
 */
package mmorpg.main.screens;

import com.google.protobuf.ByteString;

import app.assets.UiAssets;
import app.game.util.EnumNames;
import app.game.util.Localizer;
import app.game.util.Palette;
import app.game.util.PaymentHelper;
import app.game.util.UrlOpener;
import app.game.util.ViewportSet;
import app.net.GameClient;
import app.session.Session;
import app.ui.ActionDialog;
import app.ui.ColoredTextButton;
import game.protocol.ClientContext;
import game.protocol.ModernProtocol;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class PaymentScreen extends BaseScreen {
    private SelectBox<String> paymentTypeBox;
    private SelectBox<String> packageTypeBox;
    private ColoredTextButton buyButton;
    /**
     * Created by showPendingDialog; onPaymentResult and showSuccessDialog replace its contents, so
     * it must exist before a result is handled.
     */
    ActionDialog paymentDialog;
    private final GameClient session;
    private final Session account;
    /**
     * Polled in renderFrame; sendPurchaseRequest registers the result handler on it.
     */
    private final PacketDispatcher paymentPoller;

    public PaymentScreen(UiAssets assets, ViewportSet viewport, GameClient session, Session account) {
        super(assets, viewport);
        this.session = session;
        this.account = account;
        paymentPoller = new PacketDispatcher(session);
    }

    final void sendPurchaseRequest() {
        // The token is the serialized player encrypted with the session's crypto.
        byte[] enc = session.getCrypto().encrypt(account.getPlayer().toByteArray());
        ClientContext.Message.Builder paymentBuilder = ClientContext.Message.newBuilder();
        paymentBuilder.setToken(ByteString.copyFrom(enc));
        paymentBuilder.setPackageType(selectedPackageType());
        paymentBuilder.setPaymentType(selectedPaymentType());
        ClientContext.Message msg = paymentBuilder.build();
        session.sendMessage(ModernProtocol.ClientMessage.newBuilder().setPayment(msg).build());
        // The handler is registered after sending and the wait dialog is opened last; that dialog
        // is the one a result later fills.
        paymentPoller.register(new PaymentResultHandler(this, ModernProtocol.ServerMessage.Type.CREATE_PAYMENT));
        showPendingDialog();
    }

    private ClientContext.Payment.PackageType selectedPackageType() {
        // The boxes list every constant except UNKNOWN_PACKAGE_TYPE in enum order, so adding one
        // skips that first constant and box index 0 maps to values()[1]. This mapping holds only
        // while UNKNOWN stays the first constant.
        return ClientContext.Payment.PackageType.values()[packageTypeBox.getSelectedIndex() + 1];
    }

    private ClientContext.Payment.PaymentType selectedPaymentType() {
        // Applies the same +1 offset over PaymentType, skipping UNKNOWN_PAYMENT_TYPE.
        return ClientContext.Payment.PaymentType.values()[paymentTypeBox.getSelectedIndex() + 1];
    }

    private void showPendingDialog() {
        Localizer loc = new Localizer(context, "NewPaymentDialog");
        Skin skin = context.getSkin();
        paymentDialog = new ActionDialog(loc.localize("title"), skin);
        paymentDialog.setName("newPaymentDialog");
        paymentDialog.text(new Label(loc.localize("pleaseWait"), skin, "small"));
        paymentDialog.show(uiStage);
    }

    final void updatePriceLabel() {
        Localizer loc = new Localizer(context, "NewPayment");
        // Called once at setup and by the RefreshListener on either box, so the price follows the
        // current package and payment pair.
        String label = loc.localize("buy") + " " + PaymentHelper.getPriceText(selectedPaymentType(), selectedPackageType());
        buyButton.setText(label);
    }

    @Override
    void createUi() {
        Stack backdrop = new Stack();
        backdrop.setFillParent(true);
        Texture texture = context.get("image/ui/background.jpg", Texture.class);
        backdrop.add(new Image(texture));
        uiStage.addActor(backdrop);

        Localizer loc = new Localizer(context, "NewPayment");
        Skin skin = context.getSkin();

        Array<String> packageNumbers = new Array<>();
        // Each item is the package's coin amount as text, in enum order; selectedPackageType maps
        // the chosen index back to a constant.
        for (ClientContext.Payment.PackageType pt : ClientContext.Payment.PackageType.values()) {
            if (pt != ClientContext.Payment.PackageType.UNKNOWN_PACKAGE_TYPE) {
                packageNumbers.add(Integer.toString(PaymentHelper.getCoinAmount(pt)));
            }
        }
        packageTypeBox = new SelectBox<>(skin);
        packageTypeBox.setName("packageTypeSelectBox");
        packageTypeBox.setItems(packageNumbers);

        Array<String> paymentNames = new Array<>();
        for (ClientContext.Payment.PaymentType pt : ClientContext.Payment.PaymentType.values()) {
            if (pt != ClientContext.Payment.PaymentType.UNKNOWN_PAYMENT_TYPE) {
                // Payment names come from the enum value descriptors, converted to title case.
                paymentNames.add(EnumNames.toTitleCase(pt.getValueDescriptor()));
            }
        }
        paymentTypeBox = new SelectBox<>(skin);
        paymentTypeBox.setName("paymentTypeSelectBox");
        paymentTypeBox.setItems(paymentNames);

        // Starts with empty text, which updatePriceLabel fills once both boxes have items.
        buyButton = new ColoredTextButton("", skin, "big");
        buyButton.setName("buyButton");
        ColoredTextButton backButton = new ColoredTextButton(loc.localize("back"), skin, "big");
        backButton.setName("backButton");

        ActionDialog dialog = new ActionDialog(loc.localize("title"), skin, "noStageBackground");
        Table contents = dialog.getContentArea();
        contents.add(new Label(loc.localize("coins"), skin)).row();
        contents.add(packageTypeBox).prefWidth(280f).row();
        contents.add(new Label(loc.localize("type"), skin)).row();
        contents.add(paymentTypeBox).prefWidth(280f).row();
        contents.add(buyButton).padTop(8f).row();
        contents.add(backButton).padTop(4f).row();

        buyButton.addListener(new SendPaymentListener(this));
        backButton.addListener(new GoToCoinsPaymentsAction(this));

        RefreshListener priceListener = new RefreshListener(this);
        packageTypeBox.addListener(priceListener);
        paymentTypeBox.addListener(priceListener);

        // Must come after both boxes are filled, because it reads their selected indices.
        updatePriceLabel();
        dialog.show(uiStage);
    }

    @Override
    public void renderFrame() {
        super.renderFrame();
        // A non-null exception from the poll is shown through ConnectionStatusDialogs.
        Exception error = paymentPoller.poll();
        if (error != null) {
            ConnectionStatusDialogs.showErrorStatus(this, context, error);
        }
    }

    // Gives the payment result handler access to the private callback.
    static void handlePaymentResult(PaymentScreen screen, ClientContext.PaymentResult result) {
        screen.onPaymentResult(result);
    }

    private void showSuccessDialog(ClientContext.PaymentResult pr) {
        Localizer loc = new Localizer(context, "NewPaymentDialog");
        Skin skin = context.getSkin();
        Label successLabel = new Label(loc.localize("success"), skin, "small");
        successLabel.setWrap(true);
        successLabel.setAlignment(Align.center);
        ColoredTextButton openButton = new ColoredTextButton(loc.localize("openPayment"), skin, "big");
        openButton.setName("openPaymentButton");
        ColoredTextButton closeButton = new ColoredTextButton(loc.localize("close"), skin, "big");
        closeButton.setName("closeButton");

        Table contents = paymentDialog.getContentArea();
        contents.clearChildren();
        contents.add(successLabel).prefWidth(302f).row();
        contents.add(openButton).row();
        contents.add(closeButton).row();
        // The checkout URL is built from the result token with the session crypto and opened at
        // once; the open button opens the same URL again.
        String url = PaymentHelper.getCheckoutUrl(pr.getToken(), session.getCrypto());
        UrlOpener.openUrl(url);
        openButton.addListener(new OpenUrlAction(this, url));
        closeButton.addListener(new GoToCoinsPaymentsPageAction(this));
    }

    private void onPaymentResult(ClientContext.PaymentResult pr) {
        // OUT_OF_SYNC shows the shared out-of-sync dialog and SUCCESSFUL shows the checkout view.
        // Any other status becomes a localization key by camel-casing its enum name, so each such
        // status needs a NewPaymentDialog entry.
        if (pr.getStatus() == ClientContext.PaymentResult.Status.OUT_OF_SYNC) {
            ConnectionStatusDialogs.showOutOfSync(this, context);
        } else if (pr.getStatus() == ClientContext.PaymentResult.Status.SUCCESSFUL) {
            showSuccessDialog(pr);
        } else {
            Localizer loc = new Localizer(context, "NewPaymentDialog");
            Skin skin = context.getSkin();
            String error = EnumNames.toCamelCase(pr.getStatus().getValueDescriptor());
            Label errorLabel = Palette.tintRed(new Label(loc.localize(error), skin, "small"));
            errorLabel.setName("errorLabel");
            errorLabel.setWrap(true);
            errorLabel.setAlignment(Align.center);
            ColoredTextButton closeButton = new ColoredTextButton(loc.localize("close"), skin, "big");
            closeButton.setName("closeButton");

            Table contents = paymentDialog.getContentArea();
            // The wait dialog's contents are replaced so the error and close button appear in that
            // same dialog; the close button runs HidePanelAction.
            contents.clearChildren();
            contents.add(errorLabel).prefWidth(302f).row();
            contents.add(closeButton).row();
            closeButton.addListener(new HidePanelAction(this));
        }
    }
}
