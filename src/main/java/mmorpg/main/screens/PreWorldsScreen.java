/*
 * Shared start for screens that need a connected GameClient before continuing. createUi shows a
 * wait dialog, connects a new client, registers it in the factory and hands the session to the
 * subclass. It then polls on later frames until the client reports an error or a connection, and
 * on connection moves to the subclass's chosen screen.
 */
package mmorpg.main.screens;

import app.assets.UiAssets;
import app.game.util.Localizer;
import app.game.util.ViewportSet;
import app.net.GameClient;
import app.net.GameClientFactory;
import app.session.Session;
import app.ui.ActionDialog;
import app.version.Version;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;

/**
 * Base screen that connects the game client, hands the session to the
 * subclass and moves on to the subclass's destination once connected.
 */
abstract class PreWorldsScreen extends BaseScreen {
    private final GameClientFactory clientFactory;
    private final Session session;

    PreWorldsScreen(final UiAssets context, final ViewportSet viewports,
                    final GameClientFactory clientFactory, final Session session) {
        super(context, viewports);
        this.clientFactory = clientFactory;
        this.session = session;
    }

    @Override
    void createUi() {
        Localizer localizer = new Localizer(context, "PreWorlds");

        Stack backdrop = new Stack();
        backdrop.setFillParent(true);
        backdrop.add(new Image(context.get("image/ui/background.jpg", Texture.class)));
        uiStage.addActor(backdrop);

        Skin skin = context.getSkin();
        ActionDialog dialog = new ActionDialog(localizer.localize("title"), skin, "noStageBackground");
        dialog.text(new Label(localizer.localize("pleaseWait"), skin, "small"));
        dialog.show(uiStage);

        Version version = context.get("version", Version.class);
        GameClient client = clientFactory.createClient();
        client.connect(version);
        clientFactory.setClient(client);

        // onSessionReady runs before the connection is known to be up, right after connect is
        // called.
        onSessionReady(session);
        pollSession();
    }

    /**
     * Reads the client back from the factory, and an error takes priority over a connection.
     * Otherwise it reposts itself with postRunnable to check again on the render thread.
     */
    private void pollSession() {
        GameClient client = clientFactory.getClient();
        Exception error = client.getError();
        if (error != null) {
            ConnectionStatusDialogs.showErrorStatus(this, context, error);
        } else if (client.isConnected()) {
            setNextScreen(nextScreenClass());
        } else {
            Gdx.app.postRunnable(this::pollSession);
        }
    }

    /**
     * Called once from createUi with the constructor's session.
     */
    abstract void onSessionReady(Session session);

    /**
     * The screen to switch to once the client is connected.
     */
    abstract Class<? extends BaseScreen> nextScreenClass();
}
