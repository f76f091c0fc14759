/*
 * Walks every entity in the level, keeps the enabled and visible colour entities, and draws the
 * premium icon at half size just right of each one. The icon's opacity follows the entity's gate
 * ratio from the presence map, or is full when there is no gate.
 */
package app.render;

import app.bundle.ResourceSet;
import app.entity.ColorEntity;
import app.entity.GateEntity;
import app.entity.MovableEntity;
import app.game.util.LayoutUtil;
import app.game.util.MapIcons;
import app.resource.GridPoint;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * Draws the premium marker beside each enabled, visible colour entity,
 * faded by the ratio of its gate entry when there is one.
 */
public class PremiumMarkerDrawer extends BaseDrawer {

    public PremiumMarkerDrawer(RenderContext context) {
        super(context);
    }

    private void drawPremiumMarker(ColorEntity participant) {
        if (!participant.isEnabled()) return;
        if (!LayoutUtil.isVisible(context.getGame(), participant)) return;

        GateEntity gate = context.getGame().getPresence().get(participant.getId());
        float alpha = gate == null ? 1f : gate.ratio();

        ResourceSet set = context.getAssets().getResources();

        Vector2 position = LayoutUtil.positionOf(participant, context.getGame(), set, context.getViewport());
        GridPoint size = LayoutUtil.sizeOf(participant, context.getAssets().getResources());

        TextureRegion region = MapIcons.iconFor(MapIcons.IconType.PREMIUM, context);

        // Placed one unit past the entity's right edge and 8 units higher, since y counts from the
        // top; the half size uses integer division, so an icon 15 wide draws 7 wide.
        drawRegionSizedAlpha(region, position.x + size.x + 1, position.y - 8,
                region.getRegionWidth() / 2, region.getRegionHeight() / 2, alpha);
    }

    public void render() {
        for (MovableEntity entity : context.getGame().getEntities().values()) {
            if (!(entity instanceof ColorEntity)) continue;

            ColorEntity participant = (ColorEntity) entity;

            drawPremiumMarker(participant);
        }
    }
}
