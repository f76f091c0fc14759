/*
 * Popup listing the names of the players online. The constructor clears any earlier LocationChange
 * in the session and sends a players-online request; the reply reaches the session elsewhere.
 * onRefresh, called through PopupDialog.refresh, puts the names into the list once a new reply is
 * there. Each new dialog sends exactly one request, and the list stays empty until the reply
 * arrives.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.bundle.ResourcePair;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.net.LegacyGameClient;
import app.session2.LevelState;
import app.ui.VerticalScrollPane;
import game.protocol.GameMessages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

/**
 * The players online. Asks the server for the names when it is built; the reply is kept in the
 * session and the list follows it.
 */
public class PlayersOnlineDialog extends PopupDialog {
    private List<String> playerList;
    /**
     * The reply now in the list; it is compared by reference, so only a new reply object causes a
     * redraw.
     */
    private GameMessages.LocationChange shown;

    public PlayersOnlineDialog(LevelState session, LegacyGameClient connection, UiAssets skin, GamePrefs prefs, ResourcePair gameData) {
        super(session, connection, skin, prefs, gameData);
        // An earlier reply is dropped, so the list shows the answer to this request.
        session.setLocationChange(null);
        GameMessages.LegacyClientMessage.Builder request = GameMessages.LegacyClientMessage.newBuilder();
        request.setPlayersOnline(GameMessages.PlayersOnlineRequest.getDefaultInstance());
        // Sent while the dialog is constructed, before any window exists.
        connection.sendMessage(request.build());
    }

    @Override
    protected String getTitle() {
        return new Localizer(skin, "Misc").localize("playersOnline");
    }

    @Override
    protected Image getIcon() {
        return new Image(skin.getSkin().getRegion("icon_misc"));
    }

    @Override
    protected Actor createContent() {
        playerList = new List<>(skin.getSkin());
        playerList.setName("playersList");
        ScrollPane scrollPane = new VerticalScrollPane(playerList, skin.getSkin(), "semiTransparent");
        Table table = new Table();
        table.add(scrollPane).prefWidth(300f).height(300f).fill();
        return table;
    }

    @Override
    protected void onRefresh() {
        GameMessages.LocationChange names = session.getLocationChange();
        // No reply yet, the same reply as before, or no list yet: nothing to do; a reply waiting
        // before createContent is drawn on the next refresh.
        if (names == null || names == shown || playerList == null) {
            return;
        }
        shown = names;
        // The names are copied into a libGDX Array, which is what List.setItems takes.
        playerList.setItems(new Array<>(names.getNamesList().toArray(new String[0])));
        // Resizes the window to the new list.
        getWindow().pack();
    }
}
