package app.render;

import app.entity.ArcEntity;
import app.game.util.LayoutUtil;
import app.resource.GridPoint;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * Draws the number icon of each move, rotated by the move's angle.
 */
public class NumberLabelDrawer extends BaseDrawer {
    public NumberLabelDrawer(RenderContext renderContext) {
        super(renderContext);
    }

    private void drawLabel(ArcEntity entity) {
        // A fixed 32x32 size is passed to the layout, whatever the icon's own size.
        GridPoint size = new GridPoint(32, 32);
        Vector2 position = LayoutUtil.positionOf(entity.getFrom(), size,
                entity.getDx(), entity.getDy(),
                context.getGame(), context.getViewport());

        // The icon key is the move's number as a decimal string.
        TextureRegion region = context.getState().getResources().getProjectiles().getRegion(Integer.toString(entity.getLane()));
        // The icon rotates by the move's angle about its centre.
        drawRegionCentered(region, position.x, position.y, entity.getAngle());
    }

    public void render() {
        for (ArcEntity entity : context.getGame().getMoves()) {
            drawLabel(entity);
        }
    }
}
