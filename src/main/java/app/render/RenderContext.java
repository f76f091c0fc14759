/*
 * Mutable holder for everything the drawers need, filled through setters that return the context
 * so the calls chain. Nothing is checked, so any part not yet set reads back as null. Drawers keep
 * a reference and call the getters on each draw, so replacing a part takes effect on the next
 * frame.
 */
package app.render;

import app.bundle.ResourcePair;
import app.game.util.Language;
import app.session2.LevelState;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Shared rendering context passed to the drawer classes.
 * Holds the level state, resources, batch, font, language and viewport helper.
 */
public class RenderContext {
	private LevelState game;
	private Batch batch;
	private BitmapFont font;
	private ResourcePair assets;
	private Language language;
	private ViewportHelper viewport;

	/**
	 * Every field starts null and must be set before the first render.
	 */
	public RenderContext() {}

	public ResourcePair getAssets() { return assets; }
	public BitmapFont getFont() { return font; }
	public LevelState getGame() { return game; }
	public Language getLanguage() { return language; }
	public Batch getBatch() { return batch; }
	public ViewportHelper getViewport() { return viewport; }

	public RenderContext setGame(LevelState game) {
		this.game = game;
		return this;
	}

	public RenderContext setBatch(Batch batch) {
		this.batch = batch;
		return this;
	}

	public RenderContext setFont(BitmapFont font) {
		this.font = font;
		return this;
	}

	public RenderContext setAssets(ResourcePair assets) {
		this.assets = assets;
		return this;
	}

	public RenderContext setLanguage(Language language) {
		this.language = language;
		return this;
	}

	public RenderContext setViewport(ViewportHelper viewport) {
		this.viewport = viewport;
		return this;
	}
}
