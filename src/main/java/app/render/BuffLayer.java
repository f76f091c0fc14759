/*
 * Draws the player's active markers as a centered row of icons near the top of the view. Each icon
 * is labelled with its remaining count and, when it has more than one stack, its stack count.
 * Icons are looked up by the effect type number in the flag textures, and one GlyphLayout is
 * reused to measure each string before it is placed.
 */
package app.render;

import app.entity.Marker;
import app.resource.TextureRegionCache;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.Collection;

public class BuffLayer extends BaseDrawer {

    private final GlyphLayout layout = new GlyphLayout();

    public BuffLayer(RenderContext context) {
        super(context, false);
    }

    public void render() {
        Collection<Marker> buffs = context.getGame().getPlayer().getMarkers().values();
        if (buffs.size() == 0) {
            return;
        }

        float spacing = 26;
        // Centers the row of 26-unit slots; with a world width of 400 and 3 markers, (400 - 78 +
        // 10) / 2 = 166, so icons sit at 166, 192 and 218.
        final float offsetX = (context.getViewport().getWorldSize().x - buffs.size() * spacing + 10) / 2;
        int index = 0;
        for (Marker buff : buffs) {
            drawBuff(buff, offsetX + index * spacing);
            index++;
        }
    }

    private void drawBuff(Marker buff, float x) {
        TextureRegionCache resources = context.getAssets().getResources().getFlags();
        TextureRegion icon = resources.getRegion(buff.getType().getNumber() + "");
        float y = buffRowY();
        drawRegion(icon, x, y);
        BitmapFont font = context.getFont();
        String stringValue = Integer.toString(buff.getRemaining());
        layout.setText(font, stringValue);
        // The remaining time is right-aligned to the icon's right edge at x + 16.
        float right = 16 + x;
        drawOutlinedText(stringValue, right - layout.width, y, Color.WHITE);

        if (buff.getStacks() <= 1) {
            return;
        }

        stringValue = Integer.toString(buff.getStacks());
        layout.setText(font, stringValue);
        // Sits 22 units along y from the row, less the text height, and is right-aligned like the
        // remaining time.
        float down = 16 + y + 6 - layout.height;
        drawOutlinedText(stringValue, right - layout.width, down, Color.WHITE);
    }

    private float buffRowY() {
        // The row sits 26 units less than the world height.
        return context.getViewport().getWorldSize().y - 16 - 10;
    }
}
