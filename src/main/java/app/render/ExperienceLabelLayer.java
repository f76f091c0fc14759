package app.render;

import c.c.a.c.message.LongMessage;

import com.badlogic.gdx.graphics.Color;

import java.util.List;

/**
 * Experience numbers are always white and always on the first row, whatever the message holds.
 */
public class ExperienceLabelLayer extends EntityLabelDrawer<LongMessage> {

    public ExperienceLabelLayer(RenderContext context) {
        super(context);
    }

    @Override
    protected List<LongMessage> getItems() {
        return context.getGame().getExperienceNumbers();
    }

    @Override
    protected Color getColor(LongMessage item) {
        return Color.WHITE;
    }

    @Override
    protected HeightOffset getOffsetMode(LongMessage item) {
        return HeightOffset.OFFSET_0_HEIGHTS;
    }
}
