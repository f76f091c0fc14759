/*
 * Holds the three viewports fixed at construction and hands back the same instances it was given,
 * null included.
 */
package app.game.util;

import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class ViewportSet {
	private final Viewport windowViewport;
	private final Viewport gameViewport;
	private final ScreenViewport screenViewport;

	/**
	 * The arguments go in window, game, screen order, unlike the order of the getters, so swapped
	 * Viewport arguments still compile.
	 */
	public ViewportSet (Viewport windowViewport, Viewport gameViewport, ScreenViewport screenViewport) {
		this.windowViewport = windowViewport;
		this.gameViewport = gameViewport;
		this.screenViewport = screenViewport;
	}

	public ScreenViewport getScreenViewport () {
		return screenViewport;
	}

	public Viewport getGameViewport () {
		return gameViewport;
	}

	public Viewport getWindowViewport () {
		return windowViewport;
	}
}
