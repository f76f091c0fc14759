/*
 * Turns a failed or refused connection into a localized message and shows it in a dialog with a
 * title and one close button. errorKey maps the exception to a bundle key, errorMessage looks that
 * key up, and each show method picks its text before handing it to the private show, which builds
 * the dialog and puts it on the given screen's stage. Every string is read from the one
 * "ConnectionStatus" bundle, so each key used here, including "title", "close" and one per status
 * code, must exist there.
 */
package mmorpg.main.screens;

import app.assets.UiAssets;
import app.game.util.EnumNames;
import app.game.util.Localizer;
import app.net.ConnectionFailedException;
import app.net.InvalidServerKeyException;
import app.net.OutdatedClientException;
import app.net.ServerUpdatingException;
import app.ui.ColoredTextButton;
import game.protocol.GameMessages;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Texts and dialogs for a failed account connection, from the "ConnectionStatus" bundle. The
 * dialogs are ResultDialogs: closing one goes back to the entrance screen.
 */
final class ConnectionStatusDialogs {

    /**
     * Only static helpers; the class is never instantiated.
     */
    private ConnectionStatusDialogs() {
    }

    /**
     * A new Localizer is built on each call, and the key comes from errorKey, so an exception of
     * any other type reads as "connectionLost".
     */
    static String errorMessage(UiAssets context, Exception error) {
        return new Localizer(context, "ConnectionStatus").localize(errorKey(error));
    }

    /**
     * The bundle key of each public exception of app.net; any other error is a lost connection.
     */
    static String errorKey(Exception error) {
        // The first matching check wins, so an error that is an instance of two of these types
        // gets the earlier key; a null error matches none and also gives "connectionLost".
        if (error instanceof ConnectionFailedException) return "connectionFailed";
        if (error instanceof OutdatedClientException) return "outdatedClient";
        if (error instanceof ServerUpdatingException) return "serverUpdating";
        if (error instanceof InvalidServerKeyException) return "invalidServerKey";
        return "connectionLost";
    }

    static void showErrorStatus(BaseScreen screen, UiAssets context, Exception error) {
        show(screen, context, errorMessage(context, error));
    }

    /** The server's view of the account differs from the client's: the player starts over. */
    static void showOutOfSync(BaseScreen screen, UiAssets context) {
        show(screen, context, new Localizer(context, "ConnectionStatus").localize("outOfSync"));
    }

    /** The world server refused the login or ended the session: its status under its camel-case key. */
    static void showStatus(BaseScreen screen, UiAssets context, GameMessages.ServerStatus.Code status) {
        // The key is the enum value's descriptor turned to camel case by EnumNames, so adding a
        // Code value needs a matching entry in the bundle.
        show(screen, context, new Localizer(context, "ConnectionStatus").localize(EnumNames.toCamelCase(status.getValueDescriptor())));
    }

    private static void show(BaseScreen screen, UiAssets context, String text) {
        Skin skin = context.getSkin();
        // Same bundle as the message text, read here for the dialog's own title and button.
        Localizer localizer = new Localizer(context, "ConnectionStatus");
        // The screen goes to ResultDialog along with the title; the message follows as one row in
        // the "small" label style.
        ResultDialog dialog = new ResultDialog(localizer.localize("title"), skin, screen);
        dialog.getContentArea().add(new Label(text, skin, "small")).row();
        dialog.button(new ColoredTextButton(localizer.localize("close"), skin, "big"));
        // Shown on the screen's own stage, so the dialog is drawn over that screen's actors.
        dialog.show(screen.getStage());
    }
}
