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

/**
 * Misc popup. The players-online panel is rebuilt on request and the advanced window is created
 * once and reused. A ping readout is refreshed with the dialog.
 */
public class MiscTab extends PopupDialog {
    private PlayersOnlineDialog advancedPanel;
    private final LegacyClientPing pingSource;
    private final List<GridPoint> playerList;
    private Label pingLabel;
    private long lastTickTime;
    private ColoredTextButton logoutButton;
    private AdvancedMiscPanel miscSubWindow;
    private final Clock clock;

    public MiscTab(LevelState gamer, LegacyGameClient conn, UiAssets theme, GamePrefs prefs, ResourcePair bundle, LegacyClientPing ping, List<GridPoint> positions) {
        super(gamer, conn, theme, prefs, bundle);
        pingSource = ping;
        playerList = positions;
        clock = new Clock();
    }

    /**
     * Sends an empty LogoutRequest. Nothing local changes here; the outcome depends on the
     * server's reply.
     */
    final void sendLogoutRequest() {
        GameMessages.LegacyClientMessage.Builder request = GameMessages.LegacyClientMessage.newBuilder();
        request.setLogout(GameMessages.LogoutRequest.getDefaultInstance());
        connection.sendMessage(request.build());
    }

    final void showPlayersOnline() {
        GameGuide dialog = new GameGuide(skin, localizer);
        Stage stage = getWindow().getStage();
        dialog.show(stage);
    }

    final void showIgnoredList() {
        IgnoredPlayersPanel dialog = new IgnoredPlayersPanel(session, connection, skin, localizer, gameData);
        Stage stage = getWindow().getStage();
        dialog.show(stage);
    }

    /**
     * lastTickTime is updated on every call. The five-second window therefore counts from the
     * previous request, not from the last rebuild, and clicks less than five seconds apart keep
     * reusing one panel.
     */
    final void showAdvancedPanel() {
        long now = clock.getCurrentTimeMillis();
        long msSinceLastTick = now - lastTickTime;
        lastTickTime = now;

        // The old panel is hidden before it may be replaced, so a rebuild never leaves the
        // previous instance showing.
        if (advancedPanel != null) {
            advancedPanel.hide();
        }

        // The dialog is only rebuilt when at least five seconds passed since the last request
        if (msSinceLastTick >= 5000L || advancedPanel == null) {
            advancedPanel = new PlayersOnlineDialog(session, connection, skin, localizer, gameData);
        }

        advancedPanel.show(getWindow().getStage());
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
     * pingLabel and logoutButton are assigned only in createContent, so this must not run before
     * it.
     */
    @Override
    protected void onRefresh() {
        if (advancedPanel != null) {
            advancedPanel.refresh();
        }

        if (miscSubWindow != null) {
            miscSubWindow.refresh();
        }

        pingLabel.setText("" + pingSource.getLatency() + "ms");
        // Logout stays disabled while the player has any battle and is re-checked on every
        // refresh.
        logoutButton.setDisabled(BattleChecker.hasBattle(session.getPlayer().getMarkers()));
    }

    /**
     * Created once with the position list given to the constructor, then reused on every later
     * call.
     */
    public void showMiscWindow(Stage stage) {
        if (miscSubWindow == null) {
            miscSubWindow = new AdvancedMiscPanel(session, connection, skin, localizer, gameData, playerList);
        }

        miscSubWindow.show(stage);
    }

    @Override
    protected Actor createContent() {
        Localizer local = new Localizer(skin, "Misc");
        Skin skinOld = skin.getSkin();
        final String bigButton = "big";
        logoutButton = new ColoredTextButton(local.localize("logout"),
                skinOld, bigButton);
        logoutButton.setName("logoutButton");
        final ColoredTextButton advancedButton = new ColoredTextButton(local.localize("playersOnline"),
                skinOld, bigButton);
        advancedButton.setName("playersOnlineButton");
        final ColoredTextButton playersButton = new ColoredTextButton(local.localize("ignoredList"),
                skinOld, bigButton);
        playersButton.setName("ignoredListButton");
        final ColoredTextButton optionsButton = new ColoredTextButton(local.localize("gameGuide"),
                skinOld, bigButton);
        optionsButton.setName("gameGuideButton");
        pingLabel = new Label("", skinOld);
        pingLabel.setName("pingLabel");
        final ColoredTextButton closeButton = new ColoredTextButton(local.localize("advanced"),
                skinOld, bigButton);
        closeButton.setName("advancedButton");

        Table miscPanel = new Table();
        miscPanel.add(logoutButton).colspan(2).row();
        miscPanel.add(advancedButton).padTop(8).colspan(2).row();
        miscPanel.add(playersButton).padTop(8).colspan(2).row();
        miscPanel.add(optionsButton).padTop(8).colspan(2).row();
        miscPanel.add(closeButton).padTop(8).colspan(2).row();
        miscPanel.add(new Label(local.localize("ping"), skinOld, "small")).left();
        miscPanel.add(pingLabel).expandX().right().row();

        logoutButton.addListener(new LogoutClickListener(this));
        advancedButton.addListener(new PlayersOnlineClickListener(this));
        playersButton.addListener(new IgnoredListClickListener(this));
        optionsButton.addListener(new GameGuideClickListener(this));
        closeButton.addListener(new AdvancedClickListener(this));

        return miscPanel;
    }
}
