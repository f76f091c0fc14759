/*
 * Places a text label for each item the subclass returns, on the screen tile of the item's owner
 * relative to the player. Positions subtract the player's walker shift, so labels move with the
 * map while the player is between tiles. drawLabel then centres the text on the 32-unit tile, and
 * drawOutlinedText draws it.
 */
package app.render;

import c.c.a.c.message.Message;
import app.game.util.LayoutUtil;
import c.c.movement.Walker;
import app.session2.LevelState;
import game.types.world.Geometry;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import java.util.List;

/**
 * Draws a text label centred on each item's tile.
 * Subclasses supply the items, the colour and the height offset.
 */
public abstract class EntityLabelDrawer<T extends Message> extends BaseDrawer {
	/**
	 * Used only for measuring; BaseDrawer's own private layout does the drawing.
	 */
	private final GlyphLayout layout = new GlyphLayout();

	EntityLabelDrawer(RenderContext context) {
		super(context);
	}

	private void drawLabel(String text, Color color, float shiftedX, float shiftedY, int heights) {
		BitmapFont font = context.getFont();
		layout.setText(font, text);

		float width = 32;
		// Centres the text within a 32-unit tile, then moves it one unit left: text 20 wide gives
		// shiftedX + 5.
		float adjustedX = shiftedX + ((width - layout.width) / 2 - 1);
		// Each height level past the first moves the label down one text line, since y counts from
		// the top; a heights value of 0 moves it up one line.
		float adjustedY = shiftedY + ((heights - 1) * layout.height);
		drawOutlinedText(text, adjustedX, adjustedY, color);
	}

	private void drawEntry(T entry) {
		LevelState game = context.getGame();
		Geometry.Position playerPosition = game.getPlayerPosition();
		List<Walker> walkers = game.getWalkersByEntityId().get(game.getPlayerId());
		float shiftX = LayoutUtil.totalOffsetX(walkers);
		float shiftY = LayoutUtil.totalOffsetY(walkers);

		int viewportOffsetX = entry.getOwner().getX() - playerPosition.getX();
		int viewportOffsetY = entry.getOwner().getY() - playerPosition.getY();

		ViewportHelper viewport = context.getViewport();
		// Adding half the tile count puts the player's own column at the centre: an owner 3 tiles
		// right of the player, with 21 columns, gives tileX 13.
		int tileX = viewportOffsetX + viewport.getHalfTilesX();
		int tileY = viewportOffsetY + viewport.getHalfTilesY();

		// The label sits one tile row above the owner's row, plus the entry's own offset. Example:
		// tileY 6 and shifts 0 give y 160 + offset.
		float y = ((tileY - 1) * 32) - shiftY + entry.getOffset();
		drawLabel(entry.getText(context.getLanguage()), getColor(entry), tileX * 32 - shiftX, y, getOffsetMode(entry).heights);
	}

	public void render() {
		for (T entity : getItems()) {
			drawEntry(entity);
		}
	}

	protected abstract Color getColor(T entity);

	protected abstract HeightOffset getOffsetMode(T entity);

	protected abstract List<T> getItems();

	protected enum HeightOffset {
		OFFSET_0_HEIGHTS(0), OFFSET_1_HEIGHTS(1), OFFSET_2_HEIGHTS(2);

		private final int heights;

		HeightOffset(int heights) {
			this.heights = heights;
		}
	}
}
