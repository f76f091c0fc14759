/*
 * Feeds the game's experience numbers to EntityLabelDrawer with fixed styling, so only getItems
 * depends on game state.
 */
package app.render;

import c.c.a.c.message.ExperienceMessage;

import com.badlogic.gdx.graphics.Color;

import java.util.List;

/**
 * Experience numbers are always white and always on the first row, whatever the message holds.
 */
public class ExperienceLabelLayer extends EntityLabelDrawer<ExperienceMessage> {

    public ExperienceLabelLayer(RenderContext context) {
        super(context);
    }

    @Override
    protected List<ExperienceMessage> getItems() {
        // Read on every call, so newly added experience messages show without notifying this
        // layer.
        return context.getGame().getExperienceNumbers();
    }

    @Override
    protected Color getColor(ExperienceMessage item) {
        return Color.WHITE;
    }

    @Override
    protected HeightOffset getOffsetMode(ExperienceMessage item) {
        return HeightOffset.OFFSET_0_HEIGHTS;
    }
}
