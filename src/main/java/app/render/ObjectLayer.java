/*
 * Draws each map object's current animation frame at its grid position, shifted along y by the
 * object's offset.
 */
package app.render;

import app.entity.LinkEntity;
import app.game.util.LayoutUtil;
import app.game.util.MapIcons;
import app.resource.GridPoint;
import game.types.world.Geometry;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.List;
import com.badlogic.gdx.math.Vector2;

public class ObjectLayer extends BaseDrawer {

    public ObjectLayer(RenderContext context) {
        super(context);
    }

    public void render() {
        for (LinkEntity spring : context.getGame().getMapIcons()) {
            drawObject(spring);
        }
    }

    private void drawObject(LinkEntity spring) {
        List<TextureRegion> animation = MapIcons.framesFor(spring.getIcon(), context);
        // RegionStrips picks the frame for the object's index; a null frame skips the object.
        TextureRegion region = RegionStrips.getFrame(animation, spring.getIndex());
        if (region == null) {
            return;
        }

        GridPoint size = new GridPoint(region.getRegionWidth(), region.getRegionHeight());
        Geometry.Position gridPosition = spring.getPosition();
        ViewportHelper viewport = context.getViewport();
        Vector2 offset = LayoutUtil.positionOf(gridPosition, size, context.getGame(), viewport);
        // Subtracts the offset, so an offset of 4 places the frame 4 units along negative y.
        drawRegion(region, offset.x, offset.y - spring.getOffset());
    }
}
