package mmorpg.main.screens;

import app.game.util.UrlOpener;
import app.ui.ActionClickListener;

/**
 * The stored message string is passed to UrlOpener as the address to open.
 */
class ShowMessageAction extends ActionClickListener {
    final PaymentScreen screen;
    final String message;

    ShowMessageAction(PaymentScreen screen, String message) {
        super();
        this.screen = screen;
        this.message = message;
    }

    @Override
    public void run() {
        UrlOpener.openUrl(message);
    }
}
