/*
 * Fetches the account's payment state from the server and presents it as coin and payment dialogs.
 * createUi draws the background, opens a please-wait dialog and calls requestPayments, which sends
 * an encrypted token and registers a handler with the dispatcher. renderFrame polls that
 * dispatcher every frame and shows any returned error. When the response reaches
 * onPaymentResponse, it either reports out-of-sync, writes an error into the waiting dialog, or
 * hides that dialog and stores the new payment data before showing the payments dialog. Buttons in
 * that dialog are wired to listener objects that receive this screen and the response.
 */
package mmorpg.main.screens;

import app.assets.UiAssets;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.Palette;
import app.game.util.ViewportSet;
import app.net.AbstractClient;
import app.net.GameClient;
import app.session.Session;
import app.ui.ActionDialog;
import app.ui.ColoredTextButton;
import app.ui.Divider;
import com.google.protobuf.ByteString;
import game.protocol.ModernProtocol;
import game.protocol.ClientContext.Payment;
import game.protocol.ClientContext.PaymentsRequest;
import game.protocol.ClientContext.PaymentsResponse;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.concurrent.TimeUnit;

public class CoinsPaymentsScreen extends BaseScreen {

  private final GameClient client;
  private final Session account;
  private final GamePrefs profile;

  /**
   * Built over the same client that sends the request; requestPayments registers its response
   * handler here, and renderFrame polls it every frame.
   */
  private final PacketDispatcher requestQueue;

  /**
   * The please-wait dialog opened in createUi; onPaymentResponse either hides it or replaces its
   * contents with an error. It is assigned before requestPayments runs, so it exists when a
   * response is handled.
   */
  private ActionDialog dialog;

  public CoinsPaymentsScreen(
    UiAssets context, ViewportSet viewports,
    GameClient client, Session account, GamePrefs profile) {
    super(context, viewports);
    this.client = client;
    this.account = account;
    this.profile = profile;

    requestQueue = new PacketDispatcher(client);
  }

  /**
   * Decides whether a new payment may be started. The recent-payment check runs first, so it wins
   * over the coin cap, and only when both pass does the screen move on to PaymentScreen. A
   * response with no last payment passes the first check, because the protobuf getter returns a
   * default Payment with no elapsed time set.
   */
  final void checkPayment(PaymentsResponse found) {
    if (isPaymentLimited(found.getLastPayment())) {
      showErrorDialog("dayAgoError");
    } else if (account.getStats().getCoins() >= 7200) {
      showErrorDialog("tooManyCoinsError");
    } else {
      setNextScreen(PaymentScreen.class);
    }
  }

  /**
   * Shows the sum of paid and bonus coins beside the coin icon, e.g. 500 coins plus 50 bonus
   * displays as 550.
   */
  private Actor createCoinsRow(PaymentsResponse found) {
    Skin skin = context.getSkin();

    Image icon = new Image(skin.getRegion("icon_kakele_coins"));
    long coins = found.getCoins() + found.getBonusCoins();
    Label coinsLabel = new Label(Long.toString(coins), skin, "small");
    coinsLabel.setName("coinsLabel");

    HorizontalGroup container = new HorizontalGroup();
    container.space(4);
    container.addActor(icon);
    container.addActor(coinsLabel);
    return container;
  }

  /**
   * Handles the outcomes of the payments request; any status other than OUT_OF_SYNC or SUCCESSFUL
   * falls into the failure branch.
   */
  final void onPaymentResponse(PaymentsResponse found) {
    if (found.getStatus() == PaymentsResponse.Status.OUT_OF_SYNC) {
      ConnectionStatusDialogs.showOutOfSync(this, context);
    } else if (found.getStatus() == PaymentsResponse.Status.SUCCESSFUL) {
      {// Process
        // The waiting dialog is hidden first, since showCoinsUpdated opens new dialogs of its own
        // on top.
        dialog.hide();
        showCoinsUpdated(found);
      }
    } else {// Failure
      Localizer localizer = new Localizer(context, "PaymentsPreDialog");

      Skin skin = context.getSkin();
      Label errorLabel = new Label(localizer.localize("unknownError"), skin, "small");
      Palette.tintRed(errorLabel);
      errorLabel.setName("errorLabel");

      ColoredTextButton back = new ColoredTextButton(localizer.localize("back"), skin, "big");
      back.setName("backButton");

      // The failure branch reuses the waiting dialog, clearing its please-wait text and putting
      // the error and a back-to-shop button in its place.
      Table container = dialog.getContentArea();
      container.clearChildren();
      container.add(errorLabel).row();
      container.add(back).row();

      back.addListener(new NavigateToShopListener(this));
    }
  }

  /**
   * Stores the response in the session stats and the pending flag in the preferences, then shows
   * the payments dialog. The balance is read before setPayments so the two can be compared; only
   * if storing the response changed the coin count does a second dialog announce the update and
   * offer a premium button.
   */
  private void showCoinsUpdated(PaymentsResponse found) {
    long originalCoins = account.getStats().getCoins();
    account.getStats().setPayments(found);
    profile.setPendingPayment(found.hasPendingPayment());
    showPaymentsDialog(found);

    if (originalCoins == account.getStats().getCoins()) {
      return;
    }

    Localizer localizer = new Localizer(context, "CoinsUpdatedDialog");

    Skin skin = context.getSkin();
    ColoredTextButton close = new ColoredTextButton(localizer.localize("close"), skin, "big");
    close.setName("coinsUpdatedDialogCloseButton");
    ColoredTextButton ok = new ColoredTextButton(localizer.localize("premium"), skin, "big");
    ok.setName("addPremiumButton");

    // This local dialog shadows the field, so the close listener hides the coins-updated dialog
    // and not the waiting one.
    ActionDialog dialog = new ActionDialog(localizer.localize("title"), skin);
    dialog.setName("coinsUpdatedDialog");

    Label mainLabel = new Label(localizer.localize("update"), skin, "small");

    Table container = dialog.getContentArea();
    container.add(mainLabel).row();
    container.add(ok).row();
    container.add(close);

    ok.addListener(new NavigateToPremiumListener(this));
    close.addListener(new HideDialogListener(this, dialog));

    dialog.show(uiStage);
  }

  /**
   * Builds a dialog with the create-payment panel on top, a divider padded by 10, and the pending
   * and previous payment panel below.
   */
  private void showPaymentsDialog(PaymentsResponse found) {
    Localizer localizer = new Localizer(context, "Payments");

    Skin skin = context.getSkin();
    ActionDialog dialog = new ActionDialog(localizer.localize("title"), skin, "noStageBackground");

    Table container = dialog.getContentArea();
    container.clearChildren();

    TextureRegion rule = skin.getRegion("rule");
    Divider divider = Divider.horizontalDivider(rule);

    container.add(createPaymentPanel(found)).row();
    container.add(divider).pad(10).expandX().fillX().row();
    container.add(createPendingPanel(found)).row();

    dialog.show(uiStage);
  }

  /**
   * Sends the payments request wrapped in a ClientMessage, then registers a GET_PAYMENTS handler
   * built with this screen on the dispatcher.
   */
  private void requestPayments() {
    // The auth token is encrypted, then passed through ByteString.copyFrom before it is set on the request.
    byte[] token = client.getCrypto().encrypt(account.getPlayer().toByteArray());

    PaymentsRequest.Builder builder = PaymentsRequest.newBuilder();
    builder.setToken(ByteString.copyFrom(token));

    PaymentsRequest request = builder.build();

    AbstractClient sender = client;
    ModernProtocol.ClientMessage.Builder rootBuilder
      = ModernProtocol.ClientMessage.newBuilder();
    rootBuilder.setPaymentsRequest(request);

    sender.sendMessage(rootBuilder.build());
    requestQueue.register(
      new CoinsPaymentsHandler(this, ModernProtocol.ServerMessage.Type.GET_PAYMENTS));
  }

  /**
   * Order matters here: the waiting dialog is assigned to the field before requestPayments runs,
   * because onPaymentResponse hides or rewrites that dialog.
   */
  @Override
  void createUi() {
    Stack root = new Stack();
    root.setFillParent(true);
    root.add(new Image(context.get("image/ui/background.jpg", Texture.class)));
    uiStage.addActor(root);

    // Prepare dialog
    Localizer localizer = new Localizer(context, "PaymentsPreDialog");
    Skin skin = context.getSkin();
    Label preLabel = new Label(localizer.localize("pleaseWait"), skin, "small");
    dialog = new ActionDialog(localizer.localize("title"), skin, "noStageBackground");
    dialog.text(preLabel);
    dialog.show(uiStage);

    // Start processing
    requestPayments();
  }

  @Override
  public void renderFrame() {
    super.renderFrame();

    // A non-null exception returned by the dispatcher is shown as a connection error dialog.
    Exception error = requestQueue.poll();
    if (error != null) {
      ConnectionStatusDialogs.showErrorStatus(this, context, error);
    }
  }

  /**
   * Create-payment is disabled while a payment is pending, the reverse of the pending button in
   * createPendingPanel.
   */
  private Actor createPaymentPanel(PaymentsResponse found) {
    Localizer localizer = new Localizer(context, "Payments");

    Skin skin = context.getSkin();
    ColoredTextButton createPayment = new ColoredTextButton(localizer.localize("createPayment"), skin, "big");
    createPayment.setName("createPaymentButton");
    createPayment.setDisabled(found.hasPendingPayment());

    Table container = new Table();
    container.add(createCoinsRow(found)).row();
    container.add(createPayment).padTop(8).row();

    createPayment.addListener(new ItemActionListener(this, found));

    return container;
  }

  /**
   * Display a dialog explaining why a new
   * payment cannot be created.
   */
  private void showErrorDialog(String key) {
    Localizer localizer = new Localizer(context, "NewPaymentErrorDialog");

    Skin skin = context.getSkin();
    ActionDialog dialog = new ActionDialog(localizer.localize("title"), skin);
    dialog.setName("newPaymentErrorDialog");

    Label mainLabel = new Label(localizer.localize(key), skin, "small");
    Palette.tintRed(mainLabel);
    dialog.text(mainLabel);
    dialog.button(new ColoredTextButton(localizer.localize("close"), skin, "big"));

    dialog.show(uiStage);
  }

  /**
   * Each history button is enabled only when the response holds that payment: pending needs a
   * pending payment, previous needs a last payment. Back leaves for the shop through
   * OpenShopAction.
   */
  private Actor createPendingPanel(PaymentsResponse found) {
    Localizer localizer = new Localizer(context, "Payments");

    Skin skin = context.getSkin();
    ColoredTextButton pendingPayment = new ColoredTextButton(localizer.localize("pendingPayment"), skin, "big");
    pendingPayment.setName("pendingPaymentButton");
    pendingPayment.setDisabled(!found.hasPendingPayment());
    ColoredTextButton previousPayment = new ColoredTextButton(localizer.localize("lastPayment"), skin, "big");
    previousPayment.setName("previousPaymentButton");
    previousPayment.setDisabled(!found.hasLastPayment());
    ColoredTextButton back = new ColoredTextButton(localizer.localize("back"), skin, "big");

    Table container = new Table();
    container.add(pendingPayment).row();
    container.add(previousPayment).padTop(8).row();
    container.add(back).padTop(8).row();

    pendingPayment.addListener(new SecondaryActionListener(this, found));
    previousPayment.addListener(new PrimaryActionListener(this, found));
    back.addListener(new OpenShopAction(this));

    return container;
  }

  // A payment made less than a day ago blocks creating a new one
  private boolean isPaymentLimited(Payment update) {
    if (!update.hasElapsedSeconds()) {
      return false;
    }
    long day = TimeUnit.SECONDS.toDays(update.getElapsedSeconds());
    return day == 0;
  }

  /**
   * Stores the chosen payment in the session stats before switching, so the selection is already
   * there when PaymentStatusScreen is entered.
   */
  void showPaymentUpdate(Payment update) {
    account.getStats().setSelectedPayment(update);
    setNextScreen(PaymentStatusScreen.class);
  }
}
