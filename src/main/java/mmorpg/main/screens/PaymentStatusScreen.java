/*
 * Shows one payment's status, coin amount, type and last update time from the session stats, with
 * pay, cancel and close actions. Cancelling sends the encrypted player key in a cancel request,
 * registers a handler for the CANCEL_PAYMENT reply and shows a wait dialog. The dispatcher is
 * polled after each frame. The reply reaches handleCancelResult, which rewrites the wait dialog
 * into a cancelled, out-of-sync or error view, while poll errors show the connection status.
 */
package mmorpg.main.screens;

import app.assets.UiAssets;
import app.game.util.Clock;
import app.game.util.DateFormats;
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

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import com.google.protobuf.ByteString;

import game.protocol.ClientContext;
import game.protocol.ModernProtocol;

import java.util.concurrent.TimeUnit;

public class PaymentStatusScreen extends BaseScreen {
    private final GameClient client;
    private final Session session;
    private final PacketDispatcher dispatcher;
    private final Clock clock;
    /**
     * Holds only the cancel wait dialog from showPendingDialog. The payment dialog is a local, so
     * handleCancelResult and showCancelledDialog need cancelPayment to have run first.
     */
    ActionDialog dialog;

    public PaymentStatusScreen(final UiAssets context, final ViewportSet viewports, final GameClient client, final Session session) {
        this(context, viewports, client, session, new Clock());
    }

    /**
     * Takes the Clock as a parameter so the update time is computed against a supplied clock; the
     * public constructor passes a new Clock.
     */
    PaymentStatusScreen(final UiAssets context, final ViewportSet viewports, final GameClient client,
                        final Session session, final Clock clock) {
        super(context, viewports);
        this.client = client;
        this.session = session;
        this.clock = clock;
        // The dispatcher is built over the same client the screen sends cancel requests through.
        this.dispatcher = new PacketDispatcher(client);
    }

    /**
     * Sends first, then registers the reply handler and shows the wait dialog, which sets the
     * dialog field used when the result arrives.
     */
    final void cancelPayment() {
        final byte[] encrypted = client.getCrypto().encrypt(session.getPlayer().toByteArray());

        client.sendMessage(
                ModernProtocol.ClientMessage.newBuilder()
                        .setCancelPayment(
                                ClientContext.CancelPaymentRequest.newBuilder()
                                        .setKey(ByteString.copyFrom(encrypted))
                        )
                        .build());

        this.dispatcher.register(new CancelPaymentResultHandler(this, ModernProtocol.ServerMessage.Type.CANCEL_PAYMENT));

        showPendingDialog();
    }

    /**
     * Rewrites the wait dialog's content with a cancelled message and a close button that leads to
     * CoinsPaymentsScreen.
     */
    private void showCancelledDialog() {
        final Localizer localizer = new Localizer(this.context, "CancelPaymentDialog");
        final Skin skin = this.context.getSkin();
        final Label message = new Label(localizer.localize("cancelled"), skin, "small");
        final Actor closeButton = new ColoredTextButton(localizer.localize("close"), skin, "big");
        closeButton.setName("cancelCloseButton");

        final Table contentArea = this.dialog.getContentArea();
        contentArea.clearChildren();
        contentArea.add(message).row();
        contentArea.add(closeButton).row();
        closeButton.addListener(new NavigateToCoinsListener(this));
    }

    private void showPendingDialog() {
        Localizer localizer = new Localizer(this.context, "CancelPaymentDialog");
        Skin skin = this.context.getSkin();

        this.dialog = new ActionDialog(localizer.localize("title"), skin);
        this.dialog.setName("cancelPaymentDialog");

        Label pleaseWaitLabel = new Label(localizer.localize("pleaseWait"), skin, "small");
        this.dialog.text(pleaseWaitLabel);

        this.dialog.show(this.uiStage);
    }

    @Override
    void createUi() {
        final Stack backdrop = new Stack();
        backdrop.setFillParent(true);
        backdrop.add(new Image(this.context.get("image/ui/background.jpg", Texture.class)));
        this.uiStage.addActor(backdrop);
        this.showPaymentDialog(this.session.getStats().getPayment());
    }

    @Override
    public void renderFrame() {
        super.renderFrame();
        // Polled after the UI draws; a non-null error shows the connection status dialog for this
        // screen.
        Exception error = dispatcher.poll();
        if (error != null) {
            ConnectionStatusDialogs.showErrorStatus(this, this.context, error);
        }
    }

    private void showPaymentDialog(ClientContext.Payment payment) {
        Localizer localizer = new Localizer(context, "Payment");
        Skin skin = context.getSkin();

        // The status text is looked up under a key derived from the status enum value name.
        String rawStatus = localizer.localize(EnumNames.toCamelCase(payment.getStatus().getValueDescriptor()));
        Label statusLabel = new Label(rawStatus, skin, "small");
        statusLabel.setName("statusLabel");
        applyStatusColor(statusLabel, payment);

        Image coinImage = new Image(skin.getRegion("icon_kakele_coins"));
        // The coin figure shown is converted from the payment amount by PaymentHelper; it is not
        // the raw amount.
        int coinCount = PaymentHelper.getCoinAmount(payment.getAmount());
        Actor coinCountLabel = new Label(Integer.toString(coinCount), skin, "small");
        coinCountLabel.setName("paymentCoinsLabel");

        String typeName = EnumNames.toTitleCase(payment.getType().getValueDescriptor());
        Actor typeLabel = new Label(typeName, skin, "small");
        typeLabel.setName("paymentTypeLabel");

        ColoredTextButton payButton = new ColoredTextButton(localizer.localize("pay"), skin, "big");
        // The pay button stays visible but is disabled when the payment is not payable.
        payButton.setDisabled(!payment.getPayable());
        payButton.setName("payButton");

        ColoredTextButton cancelButton = new ColoredTextButton(localizer.localize("cancel"), skin, "big");
        Palette.tintRed(cancelButton.getLabel());
        cancelButton.setName("cancelButton");

        // Back-dates the current time by the elapsed seconds. At 1,000,000 ms with 30 seconds
        // elapsed, the shown time is 970,000 ms, formatted in the clock's time zone.
        long updated = clock.getCurrentTimeMillis() - TimeUnit.SECONDS.toMillis(payment.getElapsedSeconds());
        Actor dateLabel = new Label(DateFormats.format(updated, clock.getTimeZone()), skin, "small");
        dateLabel.setName("dateLabel");

        Actor closeButton = new ColoredTextButton(localizer.localize("close"), skin, "big");
        closeButton.setName("closeButton");

        ActionDialog dialog = new ActionDialog(localizer.localize("title"), skin, "noStageBackground");
        dialog.setName("paymentDialog");

        Table contentArea = dialog.getContentArea();
        contentArea.add(new Label(localizer.localize("status"), skin, "small")).left();
        contentArea.add(statusLabel).right().row();
        contentArea.add(coinImage).left();
        contentArea.add(coinCountLabel).right().row();
        contentArea.add(new Label(localizer.localize("type"), skin, "small")).left();
        contentArea.add(typeLabel).right().row();
        contentArea.add(payButton).colspan(2).row();
        // Only a pending payment gets a cancel row; the cancel listener is still attached below.
        if (payment.getStatus() == ClientContext.Payment.Status.PENDING) {
            contentArea.add(cancelButton).colspan(2).row();
        }
        contentArea.add(new Label(localizer.localize("lastUpdate"), skin, "small")).left();
        contentArea.add(dateLabel).right().row();
        contentArea.add(closeButton).colspan(2).row();

        // Listeners are added after layout; the pay button's action receives the payment shown.
        payButton.addListener(new ChangeTypeAction(this, payment));
        cancelButton.addListener(new CancelPaymentListener(this));
        closeButton.addListener(new NavigateListener(this));

        dialog.show(this.uiStage);
    }

    /**
     * Cancelled is tinted red and completed yellow; any other status keeps the label's default
     * color.
     */
    private void applyStatusColor(Label statusLabel, ClientContext.Payment payment) {
        switch (payment.getStatus()) {
            case CANCELLED:
                Palette.tintRed(statusLabel);
                break;
            case COMPLETED:
                Palette.tintYellow(statusLabel);
                break;
        }
    }

    void openCheckoutUrl(ClientContext.Payment payment) {
        // The checkout address is built from the payment id and the client's crypto, then opened
        // through UrlOpener.
        UrlOpener.openUrl(PaymentHelper.getCheckoutUrl(payment.getId(), this.client.getCrypto()));
    }

    /**
     * Out of sync shows the shared out-of-sync dialog, and success shows the cancelled view. Any
     * other result shows a red unknown-error message with a close button handled by
     * CloseClickListener. All three use the wait dialog from showPendingDialog.
     */
    void handleCancelResult(ClientContext.CancelPaymentResult result) {
        if (result.getResult() == ClientContext.CancelPaymentResult.Result.OUT_OF_SYNC) {
            ConnectionStatusDialogs.showOutOfSync(this, this.context);
        } else if (result.getResult() == ClientContext.CancelPaymentResult.Result.SUCCESSFUL) {
            showCancelledDialog();
        } else {
            final Localizer localizer = new Localizer(this.context, "CancelPaymentDialog");
            final Skin skin = this.context.getSkin();
            final Label errorLabel = new Label(localizer.localize("unknownError"), skin, "small");
            Palette.tintRed(errorLabel);
            errorLabel.setName("errorLabel");
            final Actor closeButton = new ColoredTextButton(localizer.localize("close"), skin, "big");
            closeButton.setName("cancelCloseButton");

            Table contentArea = this.dialog.getContentArea();
            contentArea.clearChildren();
            contentArea.add(errorLabel).row();
            contentArea.add(closeButton).row();

            closeButton.addListener(new CloseClickListener(this));
        }
    }
}
