/*
 * Draws up to two cooldown bars through BarRenderer, centred horizontally: the game's primary
 * cooldown in green, then its secondary in red. Each bar is filled by the cooldown's ratio.
 */
package app.render;

import app.entity.ScaleEntity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

public class CooldownBarLayer extends BaseDrawer {

    public CooldownBarLayer(RenderContext context) {
        super(context, false);
    }

    public void render() {
        // A null cooldown draws no bar, and the next bar is not moved down for it.
        ScaleEntity primary = context.getGame().getPrimaryCooldown();
        float offsetY = 0;
        if (primary != null) {
            drawCooldownBar(primary.ratio(), Color.GREEN, 0);
            // The secondary bar moves down 6 units only when a primary bar was drawn; otherwise it
            // takes the first slot.
            offsetY = 6;
        }
        ScaleEntity secondary = context.getGame().getSecondaryCooldown();
        if (secondary != null) {
            drawCooldownBar(secondary.ratio(), Color.RED, offsetY);
        }
    }

    private void drawCooldownBar(float ratio, Color color, float offsetY) {
        // Read on every draw, so the bar stays centred after the viewport changes size.
        Vector2 worldSize = context.getViewport().getWorldSize();
        final float width = 32;
        // A 32-unit bar centred horizontally at y 4; a world width of 320 puts it at x 144.
        BarRenderer.drawBar(this, new Vector2((worldSize.x - width) / 2, 4), offsetY, width, ratio, color, 1);
    }
}
