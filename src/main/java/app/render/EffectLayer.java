/*
 * Draws each explosion by cutting its current frame out of a horizontal sprite strip and stamping
 * that frame at every grid position the explosion covers.
 */
package app.render;

import app.entity.TrackEntity;
import app.game.util.LayoutUtil;
import app.resource.GridPoint;
import game.types.world.Geometry;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;


public class EffectLayer extends BaseDrawer {

    public EffectLayer(RenderContext context) {
        super(context);
    }

    public void render() {
        for (TrackEntity explosion : context.getGame().getExplosions()) {
            drawEffect(explosion);
        }
    }

    private void drawEffect(TrackEntity effect) {
        // The asset name is the effect's sprite id.
        String assetName = Integer.toString(effect.getSpriteId());
        TextureRegion strip = context.getAssets().getResources().getExplosions().getRegion(assetName);

        int index = effect.getIndex();
        // Frames are square with a side equal to the strip height, so index 3 of a 32-tall strip
        // starts at x 96.
        int tileSide = strip.getRegionHeight();
        int regionX = index * tileSide;
        TextureRegion region = new TextureRegion(strip, regionX, 0, tileSide, tileSide);

        for (Geometry.Position position : effect.getPositions()) {
            drawEffectPart(position, region);
        }
    }

    private void drawEffectPart(Geometry.Position position, TextureRegion region) {
        // The frame size is passed so LayoutUtil can place the frame for that grid position.
        GridPoint size = new GridPoint(region.getRegionWidth(), region.getRegionHeight());
        ViewportHelper viewport = context.getViewport();
        Vector2 offset = LayoutUtil.positionOf(position, size, context.getGame(), viewport);
        drawRegion(region, offset.x, offset.y);
    }
}
