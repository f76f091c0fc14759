/*
 * Base for the screen drawers. Every helper takes coordinates measured down from the top of the
 * world area and flips them into the batch's bottom-up space. It adds the viewport's centring
 * offset unless the subclass turned that off. All state comes from the shared RenderContext and is
 * read again on each call, so a resize takes effect on the next frame. Subclasses implement
 * render().
 */
package app.render;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public abstract class BaseDrawer {
    /**
     * When false, the viewport offset is replaced by zero, so drawing lines up with the world
     * area's edges instead of the centred tile grid.
     */
    private final boolean offsetEnabled;

    protected final RenderContext context;

    BaseDrawer(RenderContext renderContext) {
        this(renderContext, true);
    }

    /**
     * Scratch layout used only to measure text width in drawOutlinedText; reusing it avoids a new
     * object on each call.
     */
    private final GlyphLayout layout;

    /**
     * Draws the region at its natural size with the batch alpha replaced; afterwards the batch
     * tint is plain opaque white, whatever it was before.
     */
    protected void drawRegionAlpha(TextureRegion region, float x, float y, float alpha) {
        Batch batch = context.getBatch();

        Color oldColor = batch.getColor();
        batch.setColor(oldColor.r, oldColor.g, oldColor.b, alpha);
        drawRegionSized(region, x, y, region.getRegionWidth(), region.getRegionHeight());
        batch.setColor(Color.WHITE);
    }

    protected void drawRegionCentered(TextureRegion region, float x, float y, float angleDegrees) {
        ViewportHelper viewport = context.getViewport();

        Vector2 offset = offsetEnabled ? viewport.getOffset() : Vector2.Zero;

        float width = region.getRegionWidth();
        float height = region.getRegionHeight();
        // Rotation turns about the region's centre, while x and y still name its top-left corner.
        float originX = width / 2;
        float originY = height / 2;
        float drawX = x + offset.x;
        // Flips from top-down to bottom-up: with world height 400, y 10 and a 32-high region, the
        // corner lands at 358 before the offset is applied.
        float drawY = context.getViewport().getWorldSize().y - (y + height + offset.y);

        context.getBatch().draw(region, drawX, drawY,
                originX, originY, width, height,
                1, 1, angleDegrees);
    }

    BaseDrawer(RenderContext renderContext, boolean offsetEnabled) {
        this.context = renderContext;
        this.layout = new GlyphLayout();
        this.offsetEnabled = offsetEnabled;
    }

    protected void drawRegionSizedAlpha(TextureRegion region, float x, float y, float width, float height, float alpha) {
        Batch batch = context.getBatch();

        Color oldColor = batch.getColor();
        batch.setColor(oldColor.r, oldColor.g, oldColor.b, alpha);
        drawRegionSized(region, x, y, width, height);
        batch.setColor(Color.WHITE);
    }

    /**
     * drawRegion and both alpha variants end here, so the flip and offset rules live in this one
     * place.
     */
    protected void drawRegionSized(TextureRegion region, float x, float y, float width, float height) {
        ViewportHelper viewport = context.getViewport();

        Vector2 offset = offsetEnabled ? viewport.getOffset() : Vector2.Zero;

        float viewportHeight = context.getViewport().getWorldSize().y;

        // y is measured from the top; the batch expects it from the bottom
        context.getBatch().draw(region, x + offset.x, viewportHeight - (y + height + offset.y), width, height);
    }

    protected void drawRegion(TextureRegion region, float x, float y) {
        drawRegionSized(region, x, y, region.getRegionWidth(), region.getRegionHeight());
    }

    protected void drawOutlinedText(String text, float x, float y, Color color) {
        layout.setText(context.getFont(), text);

        // The target width equals the text's own width, so centre alignment leaves the text
        // starting at x. There is no wrapping.
        drawTextWithShadow(text, x, y, color, layout.width, Align.center, false);
    }

    /**
     * x and y give the top-left of the text in top-down units; targetWidth, halign and wrap pass
     * straight to BitmapFont.draw for both the outline and the main text.
     */
    protected void drawTextWithShadow(String text, float x, float y, Color color, float targetWidth, int halign,
                                      boolean wrap) {
        BitmapFont font = context.getFont();
        Batch batch = context.getBatch();
        ViewportHelper viewport = context.getViewport();

        Vector2 worldSize = viewport.getWorldSize();
        Vector2 offset = offsetEnabled ? viewport.getOffset() : Vector2.Zero;

        // The outline copies keep the caller's alpha, so a fading text fades its outline with it.
        font.setColor(0, 0, 0, color.a);

        // One screen pixel in world units: a pixel scale of 2 gives 0.5, so the outline stays one
        // pixel thick at any zoom.
        float shadowAmount = 1 / context.getViewport().getPixelScale();

        // Black outline: four diagonal copies one screen pixel away
        for (int i = -1; i <= 1; i += 2) {
            float offsetX = x + offset.x + i * shadowAmount;

            for (int j = -1; j <= 1; j += 2) {
                font.draw(batch, text,
                        offsetX, worldSize.y - (y + j * shadowAmount + offset.y),
                        targetWidth, halign, wrap);
            }
        }

        // The main text is drawn last so it lies over the four outline copies; the font keeps this
        // colour after the method returns.
        font.setColor(color);
        font.draw(batch, text, x + offset.x, worldSize.y - (y + offset.y), targetWidth, halign, wrap);
    }

    RenderContext getContext() {
        return context;
    }

    public abstract void render();
}
