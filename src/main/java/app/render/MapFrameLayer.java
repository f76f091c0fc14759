/*
 * Draws a fixed 352-unit square map frame centered in the world view, then dims everything outside
 * it with a translucent black shape.
 */
package app.render;

import app.game.util.MapIcons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * Map frame drawer
 */
public class MapFrameLayer extends BaseDrawer {

    private static final Color shadeColor = Color.valueOf("00000088");
    /**
     * Built once, on the first render, with 69-unit borders.
     */
    private NinePatch frame;
    /**
     * The pixel scale last applied; NinePatch.scale multiplies, so dividing by the new scale and
     * multiplying by this one leaves a total scale of 1 / pixelScale.
     */
    private float frameScale = 1;

    /**
     * Constructor
     *
     * @param context drawer context
     */
    public MapFrameLayer(RenderContext context) {
        super(context, false);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void render() {
        updateFrame();
        Batch batch = context.getBatch();
        Vector2 worldSize = context.getViewport().getWorldSize();
        float width = 352;
        float offsetX = (worldSize.x - width) / 2;
        // In an 800 by 600 world the frame starts at 224 along x and 124 along y.
        float offsetY = (worldSize.y - width) / 2;
        frame.draw(batch, offsetX, offsetY, width, width);

        TextureRegion shade = MapIcons.iconFor(MapIcons.IconType.SHAPE, context);
        batch.setColor(shadeColor);
        // The left and right strips span the full height; the other two fill only the gap between
        // them, so no area is shaded twice.
        drawRegionSized(shade, 0, 0, offsetX, worldSize.y);
        drawRegionSized(shade, worldSize.x - offsetX, 0, offsetX, worldSize.y);
        drawRegionSized(shade, offsetX, 0, width, offsetY);
        drawRegionSized(shade, offsetX, worldSize.y - offsetY, width, offsetY);
        batch.setColor(Color.WHITE);
    }

    private void updateFrame() {
        if (frame == null) {
            TextureRegion region = MapIcons.iconFor(MapIcons.IconType.MAP_FRAME, context);
            frame = new NinePatch(region, 69, 69, 69, 69);
        }
        float pixelScale = context.getViewport().getPixelScale();
        frame.scale(frameScale / pixelScale, frameScale / pixelScale);
        frameScale = pixelScale;
    }
}
