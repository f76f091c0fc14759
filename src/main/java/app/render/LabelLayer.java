/*
 * Draws the bars and names above each visible entity: health bars for players and monsters, a mana
 * bar for the local player only, and a centered name for each of the three handled types. The
 * entity kind is chosen by the first matching type check. All parts share the opacity of the
 * entity's presence fade, or full opacity when there is none. The name color marks the current
 * target and the marked target, and otherwise uses the entity's own color.
 */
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

public class LabelLayer extends BaseDrawer {

    /**
     * Fill color of the local player's mana bar.
     */
    private static final Color manaColor = Color.valueOf("1e88e5ff");

    /**
     * Reused by drawText to measure each label before it is centered.
     */
    private final GlyphLayout layout = new GlyphLayout();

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
        if (!LayoutUtil.isVisible(context.getGame(), entity)) {
            return;
        }

        ResourceSet resources = context.getAssets().getResources();
        ViewportHelper viewport = context.getViewport();
        Vector2 position = LayoutUtil.positionOf(entity, context.getGame(), resources, viewport);

        GateEntity presence = context.getGame().getPresence().get(entity.getId());
        float opacity = presence == null ? 1 : presence.ratio();
        // ColorEntity is tested first, so an entity matching several types is labelled as a
        // player; one matching none draws nothing.
        if (entity instanceof ColorEntity) {
            drawPlayerLabel((ColorEntity) entity, position, opacity);
        } else if (entity instanceof ActiveEntity) {
            drawMonsterLabel((ActiveEntity) entity, position, opacity);
        } else if (entity instanceof StaticEntity) {
            drawNpcLabel((StaticEntity) entity, position, opacity);
        }
    }

    private void drawPlayerLabel(ColorEntity entity, Vector2 position, float opacity) {
        LevelState levelState = context.getGame();
        long playerId = levelState.getPlayerId();
        long entityId = entity.getId();
        // An entity counts as local when its id equals the level's player id.
        boolean isLocal = playerId == entityId;
        // Moves the local health bar and name 4 units along negative y, which leaves the mana bar
        // at offset 0 clear of it. Bars are 3 units plus borders.
        int yDelta = isLocal ? -4 : 0;

        GridPoint tileSize = LayoutUtil.sizeOf(entity, context.getAssets().getResources());
        // The maximum health comes from level and vocation, not from the entity; 30 health of 120
        // gives a ratio of 0.25, whose color comes from ProgressColors.
        int maxHealth = ProgressColors.getBaseHealth(entity.getLevel(), entity.getVocation());
        float healthRatio = entity.getHealth() / (float) maxHealth;
        Color color = ProgressColors.getProgressColor(healthRatio);
        drawBarAt(position, yDelta, tileSize.x, healthRatio, color, opacity);

        if (isLocal) {
            int maxMana = ProgressColors.getMaxMana(entity.getLevel(), entity.getVocation());
            // Example: 2 mana of a maximum of 4 fills half the bar.
            float manaRatio = levelState.getMana() / (float) maxMana;
            drawBarAt(position, 0, tileSize.x, manaRatio, manaColor, opacity);
        }

        drawText(entity, position, yDelta, opacity);
    }

    private void drawMonsterLabel(ActiveEntity entity, Vector2 position, float opacity) {
        GridPoint tileSize = LayoutUtil.sizeOf(entity, context.getAssets().getResources());
        // Monsters carry their own maximum health.
        float healthRatio = entity.getHealth() / (float) entity.getMaxHealth();
        Color color = ProgressColors.getProgressColor(healthRatio);
        drawBarAt(position, 0, tileSize.x, healthRatio, color, opacity);
        drawText(entity, position, 0, opacity);
    }

    private void drawNpcLabel(StaticEntity entity, Vector2 position, float opacity) {
        // NPCs draw no bar, so +6 moves the name 6 units toward the entity, into the space a bar
        // would take.
        drawText(entity, position, +6, opacity);
    }

    private void drawBarAt(Vector2 position, float offset, float width, float ratio, Color color, float opacity) {
        // Bars sit 6 units along negative y from the entity position plus the offset; BarRenderer
        // adds the border.
        BarRenderer.drawBar(this, position, offset - 6, width, ratio, color, opacity);
    }

    private void drawText(MovableEntity entity, Vector2 position, float offsetY, float opacity) {
        String input = entity.label(context.getLanguage());
        BitmapFont font = context.getFont();
        layout.setText(font, input);

        GridPoint tileSize = LayoutUtil.sizeOf(entity, context.getAssets().getResources());
        // Centers the text over the tile: a 32-wide tile and 20-wide text give a left inset of 6.
        float left = (tileSize.x - layout.width) / 2;
        float x = position.x + left;
        // Places the text further along negative y than the bar line, by the text height plus a
        // 2-unit gap.
        float y = position.y + offsetY - 6 - layout.height - 2;
        Color textColor = labelColor(entity);
        // Copies the color with the fade opacity as alpha, leaving Color.RED, Color.CYAN and the
        // entity's color unchanged.
        drawOutlinedText(input, x, y, new Color(textColor.r, textColor.g, textColor.b, opacity));
    }

     private Color labelColor(MovableEntity entity) {
         LevelState levelState = context.getGame();
         long id = entity.getId();
         // Matching the target id takes precedence over matching the marked target id.
         if (id == levelState.getTargetId()) {
             return Color.RED;
         } else if (id == levelState.getMarkedTargetId()) {
             return Color.CYAN;
         } else {
             return entity.getColor();
         }
    }
}
