/*
 * Draws a progress bar as a black border box with a colored fill scaled by the ratio, both at the
 * given opacity.
 */
package app.render;

import app.game.util.MapIcons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

class BarRenderer {
    static void drawBar(
            BaseDrawer layer,
            Vector2 position,
            float offsetY,
            float width,
            float ratio,
            Color color,
            float opacity
    ) {
        RenderContext context = layer.getContext();
        float progressY = position.y + offsetY;
        TextureRegion progressBarRegion = MapIcons.iconFor(MapIcons.IconType.SHAPE, context);
        Batch batch = context.getBatch();

        // One screen pixel in world units; at pixel scale 2 the border is 0.5 wide on each side of
        // the fill.
        float step = 1 / context.getViewport().getPixelScale();

        batch.setColor(0, 0, 0, opacity);
        float borderStep = 2f * step;
        layer.drawRegionSized(progressBarRegion, position.x - step, progressY, width + borderStep, 3 + borderStep);
        batch.setColor(color.r, color.g, color.b, opacity);
        // The fill starts inside the border and stays 3 tall; ratio 0.5 of width 32 fills 16.
        layer.drawRegionSized(progressBarRegion, position.x, progressY + step, width * ratio, 3);
        // Resets the tint for later draws.
        batch.setColor(Color.WHITE);
    }
}
