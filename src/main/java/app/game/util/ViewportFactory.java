/*
 * Declares how the window, game and screen viewports are built from GamePrefs and which virtual
 * sizes are offered. DefaultViewportFactory implements it.
 */
package app.game.util;

import app.resource.GridPoint;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.List;

public interface ViewportFactory {
	Viewport createWindowViewport(GamePrefs prefs);

	List<GridPoint> viewportSizes();

	ScreenViewport createScreenViewport(GamePrefs prefs);

	Viewport createGameViewport(GamePrefs prefs);
}
