package app.render;

import app.bundle.ResourceSet;
import app.entity.ActiveEntity;
import app.entity.ColorEntity;
import app.entity.GateEntity;
import app.entity.MovableEntity;
import app.entity.StaticEntity;
import app.game.util.LayoutUtil;
import app.game.util.ProgressColors;
import app.resource.GridPoint;
import app.session2.LevelState;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;

import java.util.Map;

/**
 * Draws health bars and names for visible entities.
 */
public class LabelLayer extends BaseDrawer {

    private static final Color nameColor = Color.valueOf("1e88e5ff");

    /**
     * Shared by every drawText call; each setText replaces the previous measurement.
     */
    private final GlyphLayout layout2 = new GlyphLayout();

    public LabelLayer(RenderContext context) {
        super(context);
    }

    public void render() {
        Map<Long, MovableEntity> entities = context.getGame().getEntities();
        for (MovableEntity entity : entities.values()) {
            drawLabels(entity);
        }
    }

    private void drawLabels(MovableEntity entity) {
        // Hidden entities get neither bar nor name.
        if (!LayoutUtil.isVisible(context.getGame(), entity)) {
            return;
        }

        ResourceSet resources = context.getState().getResources();
        ViewportHelper viewport = context.getViewport();
        Vector2 position = LayoutUtil.positionOf(entity, context.getGame(), resources, viewport);

        GateEntity projectile = context.getGame().getProjectiles().get(entity.getId());
        float opacity = projectile == null ? 1 : projectile.ratio();
        if (entity instanceof ColorEntity) {
            drawPlayerLabel((ColorEntity) entity, position, opacity);
        } else if (entity instanceof ActiveEntity) {
            drawNpcLabel((ActiveEntity) entity, position, opacity);
        } else if (entity instanceof StaticEntity) {
            drawMonsterLabel((StaticEntity) entity, position, opacity);
        }
    }

    private void drawPlayerLabel(ColorEntity entity, Vector2 position, float opacity) {
        LevelState levelState = context.getGame();
        long startTime = levelState.getStartTime();
        long entityId = entity.getId();
        // An entity counts as local when its id equals the level's start time value.
        boolean isLocal = startTime == entityId;
        // Moves the local health bar and name 4 units along negative y, which leaves the life bar
        // at offset 0 clear of it. Bars are 3 units plus borders.
        int yDelta = isLocal ? -4 : 0;

        GridPoint tileSize = LayoutUtil.sizeOf(entity, context.getState().getResources());
        int baseHealth = ProgressColors.getBaseHealth(entity.getLevel(), entity.getRole());
        // A value of 30 out of 120 gives 0.25, which sets both the fill width and the colour.
        float healthDiff = entity.getHealth() / (float) baseHealth;
        Color color = ProgressColors.getProgressColor(healthDiff);
        drawBarAt(position, yDelta, tileSize.x, healthDiff, color, opacity);

        if (isLocal) {
            int classMul = ProgressColors.getMaxMana(entity.getLevel(), entity.getRole());
            // Example: 2 lives with a class multiplier of 4 fills half the bar.
            float lifeDiff = levelState.getMana() / (float) classMul;
            Color positiveColor = nameColor;
            drawBarAt(position, 0, tileSize.x, lifeDiff, positiveColor, opacity);
        }

        drawText(entity, position, yDelta, opacity);
    }

    private void drawNpcLabel(ActiveEntity entity, Vector2 position, float opacity) {
        GridPoint tileSize = LayoutUtil.sizeOf(entity, context.getState().getResources());
        float healthDiff = entity.getHealth() / (float) entity.getCount();
        Color color = ProgressColors.getProgressColor(healthDiff);
        drawBarAt(position, 0, tileSize.x, healthDiff, color, opacity);
        drawText(entity, position, 0, opacity);
    }

    private void drawMonsterLabel(StaticEntity entity, Vector2 position, float opacity) {
        drawText(entity, position, +6, opacity);
    }

    private void drawBarAt(Vector2 position, float offset, float width, float ratio, Color color, float opacity) {
        // Every bar sits 6 units below the given offset. drawText subtracts the same 6, which
        // keeps names under their bars.
        BarRenderer.drawBar(this, position, offset - 6, width, ratio, color, opacity);
    }

    private void drawText(MovableEntity entity, Vector2 position, float offsetY, float opacity) {
        String input = entity.label(context.getCamera());
        BitmapFont font = context.getFont();
        layout2.setText(font, input);

        GridPoint tileSize = LayoutUtil.sizeOf(entity, context.getState().getResources());
        // Centres the text on the tile; tile 32 with text 20 gives left 6. Wider text gets a
        // negative left and overhangs both sides equally.
        float left = (tileSize.x - layout2.width) / 2;
        float x = position.x + left;
        // Places the text below the bar line by its own height plus a 2-unit gap.
        float y = position.y + offsetY - 6 - layout2.height - 2;
        Color textColor = labelColor(entity);
        // A new Color carries the opacity, so the entity's or the shared constant colours are
        // never modified.
        drawOutlinedText(input, x, y, new Color(textColor.r, textColor.g, textColor.b, opacity));
    }

     private Color labelColor(MovableEntity entity) {
         LevelState levelState = context.getGame();
         long id = entity.getId();
         // Matching the pending time value takes precedence over matching the last frame.
         if (id == levelState.getPendingTime()) {
             return Color.RED;
         } else if (id == levelState.getLastFrame()) {
             return Color.CYAN;
         } else {
             return entity.getColor();
         }
    }
}
