/*
 * On each render call, walks the game's flying projectiles and draws each one. LayoutUtil turns
 * its start point and dx, dy into a view position, and the icon is fetched from the projectile
 * regions by sprite id and drawn centred there.
 */
package app.render;

import app.entity.ArcEntity;
import app.game.util.LayoutUtil;
import app.resource.GridPoint;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * Draws the projectile icon of each move, rotated by the move's angle.
 */
public class ProjectileDrawer extends BaseDrawer {
    public ProjectileDrawer(RenderContext renderContext) {
        super(renderContext);
    }

    private void drawProjectile(ArcEntity projectile) {
        // A fixed 32x32 size is passed to the layout, whatever the icon's own size.
        GridPoint size = new GridPoint(32, 32);
        // Nothing is cached between calls: each draw lays out again from the move's current start,
        // dx and dy and the viewport.
        Vector2 position = LayoutUtil.positionOf(projectile.getFrom(), size,
                projectile.getDx(), projectile.getDy(),
                context.getGame(), context.getViewport());

        // The icon key is the move's sprite id as a decimal string.
        TextureRegion region = context.getAssets().getResources().getProjectiles().getRegion(Integer.toString(projectile.getSpriteId()));
        // The icon rotates by the move's angle about its centre.
        drawRegionCentered(region, position.x, position.y, projectile.getAngle());
    }

    public void render() {
        // Drawn in list order, so a later projectile is painted over an earlier one where they
        // overlap.
        for (ArcEntity projectile : context.getGame().getFlyingProjectiles()) {
            drawProjectile(projectile);
        }
    }
}
