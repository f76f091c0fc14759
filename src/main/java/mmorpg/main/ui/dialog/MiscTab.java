/*
 * Popup tab offering logout, a list of online players, the ignored-players list, the game guide,
 * an advanced panel and a live ping readout. createContent builds the buttons and gives each a
 * click listener holding this tab. onRefresh then updates the ping text from the ping source,
 * disables logout while the player's markers show a battle, and refreshes any child dialogs that
 * exist. The online-players and advanced dialogs are kept in fields and reused; the guide and the
 * ignored list are created anew on each request.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.bundle.ResourcePair;
import app.game.util.BattleChecker;
import app.game.util.Clock;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.net.LegacyClientPing;
import app.net.LegacyGameClient;
import app.resource.GridPoint;
import app.session2.LevelState;
import app.ui.ColoredTextButton;
import game.protocol.GameMessages;
import mmorpg.main.ui.guide.GameGuide;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.List;

public class MiscTab extends PopupDialog {
    /**
     * Kept between requests so that quick repeat clicks reuse it; onRefresh also refreshes it.
     */
    private PlayersOnlineDialog playersOnlineDialog;
    private final LegacyClientPing pingSource;
    private final List<GridPoint> viewportSizes;
    private Label pingLabel;
    /**
     * Zero until the first request, which builds the dialog anyway because the field is still
     * null.
     */
    private long lastRequestTime;
    private ColoredTextButton logoutButton;
    /**
     * Created on the first showAdvancedPanel call and reused afterwards.
     */
    private AdvancedMiscPanel advancedPanel;
    private final Clock clock;

    public MiscTab(LevelState gamer, LegacyGameClient conn, UiAssets theme, GamePrefs prefs, ResourcePair bundle, LegacyClientPing ping, List<GridPoint> positions) {
        super(gamer, conn, theme, prefs, bundle);
        pingSource = ping;
        viewportSizes = positions;
        clock = new Clock();
    }

    /**
     * Sends a default LogoutRequest and changes nothing locally; onRefresh keeps the button
     * disabled during a battle.
     */
    final void sendLogoutRequest() {
        GameMessages.LegacyClientMessage.Builder request = GameMessages.LegacyClientMessage.newBuilder();
        request.setLogout(GameMessages.LogoutRequest.getDefaultInstance());
        connection.sendMessage(request.build());
    }

    /**
     * A new guide is built on every call and shown on this tab's stage.
     */
    final void showGameGuide() {
        GameGuide dialog = new GameGuide(skin, prefs);
        Stage stage = getWindow().getStage();
        dialog.show(stage);
    }

    /**
     * A new ignored-players panel is built on every call, so it always starts from current session
     * data.
     */
    final void showIgnoredList() {
        IgnoredPlayersPanel dialog = new IgnoredPlayersPanel(session, connection, skin, prefs, gameData);
        Stage stage = getWindow().getStage();
        dialog.show(stage);
    }

    /**
     * lastRequestTime is updated on every call. The five-second window therefore counts from the
     * previous request, not from the last rebuild, and clicks less than five seconds apart keep
     * reusing one panel.
     */
    final void showPlayersOnline() {
        long now = clock.getCurrentTimeMillis();
        long msSinceLastRequest = now - lastRequestTime;
        lastRequestTime = now;

        if (playersOnlineDialog != null) {
            // The current dialog is hidden first, whether it is then replaced or shown again.
            playersOnlineDialog.hide();
        }

        // The dialog is only rebuilt when at least five seconds passed since the last request
        if (msSinceLastRequest >= 5000L || playersOnlineDialog == null) {
            playersOnlineDialog = new PlayersOnlineDialog(session, connection, skin, prefs, gameData);
        }

        playersOnlineDialog.show(getWindow().getStage());
    }

    @Override
    protected String getTitle() {
        return (new Localizer(skin, "Misc")).localize("title");
    }

    @Override
    protected Image getIcon() {
        return new Image(skin.getSkin().getRegion("icon_misc"));
    }

    /**
     * Relies on createContent having created pingLabel and logoutButton. A latency of 42 shows as
     * "42ms".
     */
    @Override
    protected void onRefresh() {
        if (playersOnlineDialog != null) {
            playersOnlineDialog.refresh();
        }

        if (advancedPanel != null) {
            advancedPanel.refresh();
        }

        pingLabel.setText("" + pingSource.getLatency() + "ms");
        logoutButton.setDisabled(BattleChecker.hasBattle(session.getPlayer().getMarkers()));
    }

    /**
     * The viewport sizes passed to the constructor are used only when the panel is first built.
     */
    public void showAdvancedPanel(Stage stage) {
        if (advancedPanel == null) {
            advancedPanel = new AdvancedMiscPanel(session, connection, skin, prefs, gameData, viewportSizes);
        }

        advancedPanel.show(stage);
    }

    @Override
    protected Actor createContent() {
        Localizer local = new Localizer(skin, "Misc");
        Skin uiSkin = skin.getSkin();
        final String bigButton = "big";
        logoutButton = new ColoredTextButton(local.localize("logout"),
                uiSkin, bigButton);
        logoutButton.setName("logoutButton");
        final ColoredTextButton playersOnlineButton = new ColoredTextButton(local.localize("playersOnline"),
                uiSkin, bigButton);
        playersOnlineButton.setName("playersOnlineButton");
        final ColoredTextButton ignoredListButton = new ColoredTextButton(local.localize("ignoredList"),
                uiSkin, bigButton);
        ignoredListButton.setName("ignoredListButton");
        final ColoredTextButton gameGuideButton = new ColoredTextButton(local.localize("gameGuide"),
                uiSkin, bigButton);
        gameGuideButton.setName("gameGuideButton");
        pingLabel = new Label("", uiSkin);
        pingLabel.setName("pingLabel");
        final ColoredTextButton advancedButton = new ColoredTextButton(local.localize("advanced"),
                uiSkin, bigButton);
        advancedButton.setName("advancedButton");

        // Two columns: five buttons each span both columns, and the last row puts the ping caption
        // left and its value right.
        Table miscPanel = new Table();
        miscPanel.add(logoutButton).colspan(2).row();
        miscPanel.add(playersOnlineButton).padTop(8).colspan(2).row();
        miscPanel.add(ignoredListButton).padTop(8).colspan(2).row();
        miscPanel.add(gameGuideButton).padTop(8).colspan(2).row();
        miscPanel.add(advancedButton).padTop(8).colspan(2).row();
        miscPanel.add(new Label(local.localize("ping"), uiSkin, "small")).left();
        miscPanel.add(pingLabel).expandX().right().row();

        logoutButton.addListener(new LogoutClickListener(this));
        playersOnlineButton.addListener(new PlayersOnlineClickListener(this));
        ignoredListButton.addListener(new IgnoredListClickListener(this));
        gameGuideButton.addListener(new GameGuideClickListener(this));
        advancedButton.addListener(new AdvancedClickListener(this));

        return miscPanel;
    }
}
