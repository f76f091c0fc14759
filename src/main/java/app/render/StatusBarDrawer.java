package app.render;

import app.entity.MovableEntity;
import app.game.util.ProgressColors;
import app.resource.TextureRegionCache;
import game.types.effect.Effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * Status line at the top of the screen.
 * Shows the title, a value bar and the effect icons of up to two units, one line below the other.
 */
public class StatusBarDrawer extends BaseDrawer {
	private final GlyphLayout layout = new GlyphLayout();

	public StatusBarDrawer(RenderContext renderContext) {
		// The offset is disabled: positions are world coordinates, not aligned to the tile grid.
		super(renderContext, false);
	}

	private boolean drawUnitInfo(long unitId, float offset) {
		MovableEntity entity = context.getGame().getEntities().get(unitId);

		if (entity != null) {
			drawUnitDetails(entity, offset);
		}

		return entity != null;
	}

	public void render() {
		float offset = 0;
		// The second line moves down 18 only when the first unit exists. Otherwise it takes the
		// top line.
		if (drawUnitInfo(context.getGame().getTargetId(), 0)) {
			offset += 18;
		}

		drawUnitInfo(context.getGame().getMarkedTargetId(), offset);
	}

	private void drawUnitDetails(MovableEntity unit, float offset) {
		// Example: world width 640 gives left (640 - 352) / 2 + 8 = 152.
		float left = (context.getViewport().getWorldSize().x - 352) / 2 + 8;

		String title = unit.label(context.getLanguage());

		BitmapFont font = context.getFont();
		layout.setText(font, title);

		float defaultTop = offset + 8;
		drawOutlinedText(title, left, defaultTop, unit.getColor());

		float barX = left + (layout.width + 2);

		// This is float division: a zero maximum health gives infinity or NaN rather than an
		// exception.
		float percentFull = (float) unit.getHealth() / ProgressColors.getMaxHealth(unit);
		Color color = ProgressColors.getProgressColor(percentFull);
		Vector2 barPosition = new Vector2(barX, 10);
		BarRenderer.drawBar(this, barPosition, offset, 32, percentFull, color, 1);

		// The bar is 32 wide, and the icons start 2 units after it.
		float nextX = barX + 32 + 2;

		TextureRegionCache cache = context.getAssets().getResources().getFlags();

		for (Effects.Effect.Type key : unit.getMarkers().keySet()) {
			TextureRegion region = cache.getRegion(Integer.toString(key.getNumber()));
			drawRegion(region, nextX, defaultTop);

			int width = region.getRegionWidth() / 2;

			nextX += width + 2;
		}
	}
}
