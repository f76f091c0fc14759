/*
 * Builds the shop menu as a dialog over a full-screen background: a coin balance row, buttons to
 * buy coins or premium and to change email, the premium expiry row, and the selected character's
 * name with a rename button. Each button's listener is built from this screen and handles its own
 * navigation. The buy-coins button is disabled unless some character reaches level 10 according to
 * ExperienceTable. On each frame, renderFrame polls the packet dispatcher built from the game
 * client and shows an error dialog when it returns an exception.
 */
package mmorpg.main.screens;

import app.assets.UiAssets;
import app.net.GameClient;
import game.protocol.ModernProtocol;
import app.session.Session;
import app.session.StatPool;
import app.ui.ActionDialog;
import app.ui.ButtonFactory;
import app.ui.ColoredTextButton;
import app.ui.Divider;
import app.game.util.Clock;
import app.game.util.DateFormats;
import app.game.util.ExperienceTable;
import app.game.util.Localizer;
import app.game.util.Palette;
import app.game.util.ViewportSet;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import java.util.concurrent.TimeUnit;

public class ShopScreen extends BaseScreen {

    private final Session playerData;
    private final PacketDispatcher dispatcher;
    private final Clock clock;

    public ShopScreen(UiAssets uiAssets, ViewportSet viewports, GameClient client, Session playerData) {
        // The public constructor uses a fresh Clock, while the package-private one below lets a
        // caller supply the Clock used for the premium expiry comparison.
        this(uiAssets, viewports, client, playerData, new Clock());
    }

    /**
     * Returns true at the first record whose experience maps to level 10 or more; an empty record
     * list yields false, which leaves the coins button disabled.
     */
    private boolean canBuyCoins() {
        for (ModernProtocol.PlayersResponse.Record record : playerData.getRecords()) {
            if (ExperienceTable.levelFor(record.getExperience()) >= 10) {
                return true;
            }
        }
        return false;
    }

    private Actor buildCoinsLabel() {
        Skin skin = context.getSkin();
        Image coinsIcon = new Image(skin.getRegion("icon_kakele_coins"));
        long coins = playerData.getStats().getCoins();
        Label coinsLabel = new Label(Long.toString(coins), skin, "small");
        coinsLabel.setName("coinsLabel");
        HorizontalGroup container = new HorizontalGroup();
        container.space(4.0F);
        container.addActor(coinsIcon);
        container.addActor(coinsLabel);
        return container;
    }

    private Actor buildPremiumLabel() {
        StatPool stats = playerData.getStats();
        Localizer localizer = new Localizer(context, "Shop");
        Skin skin = context.getSkin();
        // The capacity stat is read as a premium expiry in seconds and converted to milliseconds
        // so it can be compared with the clock, e.g. 1,000 s becomes 1,000,000 ms.
        long expirationTime = TimeUnit.SECONDS.toMillis(stats.getCapacity());
        // Premium counts as active only when the expiry is strictly after now, so an expiry equal
        // to the current millisecond shows the expired text tinted red.
        boolean isPremiumActive = expirationTime > clock.getCurrentTimeMillis();
        String premiumText = isPremiumActive
                ? DateFormats.format(expirationTime, clock.getTimeZone())
                : localizer.localize("premiumExpired");
        Label expirationLabel = new Label(premiumText, skin, "small");
        expirationLabel.setName("premiumLabel");
        if (isPremiumActive) {
            Palette.tintCyan(expirationLabel);
        } else {
            Palette.tintRed(expirationLabel);
        }
        Table premiumRow = new Table();
        premiumRow.add(new Label(localizer.localize("premium"), skin, "small"));
        premiumRow.add(expirationLabel).padLeft(4.0F);
        return premiumRow;
    }

    private String currentCharacterName() {
        // The session's selected index is used directly, so an index outside the record list makes
        // List.get throw while the UI is being built.
        return playerData.getRecords().get(playerData.getSelectedIndex()).getName();
    }

    @Override
    void createUi() {
        Stack backdropStack = new Stack();
        backdropStack.setFillParent(true);
        backdropStack.add(new Image(context.get("image/ui/background.jpg", Texture.class)));
        uiStage.addActor(backdropStack);
        Localizer localizer = new Localizer(context, "Shop");
        Skin skin = context.getSkin();
        ActionDialog dialog = new ActionDialog(localizer.localize("title"), skin, "noStageBackground");
        ColoredTextButton coinsButton = new ColoredTextButton(localizer.localize("buyCoins"), skin, "big");
        coinsButton.setName("buyCoinsButton");
        // Eligibility is checked once, while the UI is built; a level reached later does not
        // re-enable the button until createUi runs again.
        coinsButton.setDisabled(!canBuyCoins());
        Palette.tintCyan(coinsButton.getLabel());
        ColoredTextButton premiumButton = new ColoredTextButton(localizer.localize("buyPremium"), skin, "big");
        premiumButton.setName("buyPremiumButton");
        ColoredTextButton emailButton = new ColoredTextButton(localizer.localize("changeEmail"), skin, "big");
        emailButton.setName("changeEmailButton");
        // The localized "player" text serves as a format string, with the character name as its
        // argument.
        String playerMessage = String.format(localizer.localize("player"), currentCharacterName());
        Label playerLabel = new Label(playerMessage, skin, "small");
        Palette.tintYellow(playerLabel);
        playerLabel.setName("playerLabel");
        playerLabel.setWrap(true);
        playerLabel.setAlignment(Align.center);
        ColoredTextButton nameButton = new ColoredTextButton(localizer.localize("name"), skin, "big");
        nameButton.setName("changeNameButton");
        TextureRegion dividerRegion = skin.getRegion("rule");
        // Rows are added in order and each ends with row(), so the content reads top to bottom:
        // balance, divider, three buttons, premium row, divider, player label, rename button.
        Table buttonTable = dialog.getContentArea();
        buttonTable.add(buildCoinsLabel()).row();
        buttonTable.add(Divider.horizontalDivider(dividerRegion)).padBottom(10.0F).padTop(5.0F).expandX().fillX().row();
        buttonTable.add(coinsButton).row();
        buttonTable.add(premiumButton).row();
        buttonTable.add(emailButton).row();
        buttonTable.add(buildPremiumLabel()).row();
        buttonTable.add(Divider.horizontalDivider(dividerRegion)).pad(10.0F).expandX().fillX().row();
        // Wrapping needs a width, so prefWidth 302 gives the label one and long names wrap and
        // stay centered.
        buttonTable.add(playerLabel).prefWidth(302.0F).row();
        buttonTable.add(nameButton).padTop(4.0F).row();
        ImageButton closeButton = ButtonFactory.createIconButton(context, "close");
        closeButton.setName("closeButton");
        // Rebuilds the title row from the dialog's own title label with the close button beside
        // it.
        dialog.setTitle(null, dialog.getTitleLabel(), closeButton);
        coinsButton.addListener(new GoToCoinsPaymentsFromShopAction(this));
        premiumButton.addListener(new OpenBuyPremiumAction(this));
        emailButton.addListener(new OpenChangeEmailAction(this));
        nameButton.addListener(new OpenChangeNameAction(this));
        closeButton.addListener(new OpenCharacterScreenAction(this));
        dialog.show(uiStage);
    }

    @Override
    public void renderFrame() {
        super.renderFrame();
        // A null result means there is nothing to report. Each frame that returns an exception
        // shows it through ConnectionStatusDialogs.
        Exception exception = dispatcher.poll();
        if (exception != null) {
            ConnectionStatusDialogs.showErrorStatus(this, context, exception);
        }
    }

    ShopScreen(UiAssets uiAssets, ViewportSet viewports, GameClient client, Session playerData, Clock clock) {
        super(uiAssets, viewports);
        this.playerData = playerData;
        // The dispatcher is built from the client here, and renderFrame is its only reader in this
        // class.
        this.dispatcher = new PacketDispatcher(client);
        this.clock = clock;
    }

}
