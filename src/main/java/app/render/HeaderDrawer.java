/*
 * Writes the level's subtitle and event title as wrapped, centred, outlined text across the full
 * world width, without the viewport offset. Each message is anchored to the bottom of the screen
 * and lifted by an offset. The title is lifted by half the screen height.
 */
package app.render;

import app.entity.LabelEntity;
import app.entity.TextEntity;
import app.game.util.Palette;
import app.session2.LevelState;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;

public class HeaderDrawer extends BaseDrawer {
	private final GlyphLayout layout = new GlyphLayout();

	public HeaderDrawer(RenderContext context) {
		super(context, false);
	}

	private void drawMessage(String message, Color color, float offset) {
		float height = context.getViewport().getWorldSize().y;
		float width = context.getViewport().getWorldSize().x;

		BitmapFont font = context.getFont();
		layout.setText(font, message, color, width, Align.center, true);

		// Bottom anchoring: world height 400, offset 0 and a text block 20 high give y 376,
		// measured from the top.
		float y = height - offset - layout.height - 4;
		drawTextWithShadow(message, 0, y, color, width, Align.center, true);
	}

	private void drawTitle() {
		LabelEntity title = context.getGame().getEventTitle();

		if (title == null) return;

		float offset = context.getViewport().getWorldSize().y / 2;
		drawMessage(title.label(context.getLanguage()), Palette.yellow, offset);
	}

	private void drawSubtitle() {
		LevelState game = context.getGame();

		TextEntity subtitle = game.getMessage();
		if (subtitle == null) return;

		float offset = 0;
		if (!game.getPlayer().getMarkers().isEmpty()) {
			// The subtitle rises 26 units when the player has effects.
			offset += 26;
		}

		drawMessage(subtitle.getText(), Color.WHITE, offset);
	}

	public void render() {
		// The title is drawn second, so it covers the subtitle where they overlap.
		drawSubtitle();
		drawTitle();
	}
}
