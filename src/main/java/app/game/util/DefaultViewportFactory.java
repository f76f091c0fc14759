/*
 * Builds ExtendViewports for the window and game layers, sized from GamePrefs, plus a plain
 * ScreenViewport, and offers four fixed virtual sizes.
 */
package app.game.util;

import app.resource.GridPoint;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Arrays;
import java.util.List;

public class DefaultViewportFactory implements ViewportFactory {
	@Override
	public Viewport createWindowViewport (GamePrefs prefs) {
		GridPoint viewportSize = prefs.getWidgetsViewportSize();
		// With no stored size this falls back to 800 by 480, the first entry of viewportSizes.
		// ExtendViewport keeps that as the minimum world size and extends one axis to match the
		// screen's aspect.
		if (viewportSize == null) {
			return new ExtendViewport(800, 480);
		}
		return new ExtendViewport(viewportSize.x, viewportSize.y);
	}

	@Override
	public ScreenViewport createScreenViewport (GamePrefs prefs) {
		return new ScreenViewport();
	}

	@Override
	public Viewport createGameViewport (GamePrefs prefs) {
		GridPoint viewportSize = prefs.getOverlayWidgetsViewportSize();
		if (viewportSize == null) {
			return new ExtendViewport(800, 480);
		}
		return new ExtendViewport(viewportSize.x, viewportSize.y);
	}

	@Override
	public List<GridPoint> viewportSizes () {
		// Every size has a 5:3 ratio, as 800/480 = 1600/960, and the returned list is fixed-size.
		return Arrays.asList(
			new GridPoint(800, 480),
			new GridPoint(1000, 600),
			new GridPoint(1200, 720),
			new GridPoint(1600, 960)
		);
	}
}
