/*
 * Click action that opens the address given at construction; every click opens the same url again.
 */
package mmorpg.main.screens;

import app.game.util.UrlOpener;
import app.ui.ActionClickListener;

/**
 * The stored url string is passed to UrlOpener as the address to open.
 */
class OpenUrlAction extends ActionClickListener {
    final PaymentScreen screen;
    final String url;

    OpenUrlAction(PaymentScreen screen, String url) {
        super();
        this.screen = screen;
        this.url = url;
    }

    @Override
    public void run() {
        UrlOpener.openUrl(url);
    }
}
