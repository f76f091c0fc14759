package app.render;

import c.c.a.c.message.HealMessage;

import com.badlogic.gdx.graphics.Color;

import java.util.List;

/**
 * Experience numbers are always white and always on the first row, whatever the message holds.
 */
public class ExperienceLabelLayer extends EntityLabelDrawer<HealMessage> {

    public ExperienceLabelLayer(RenderContext context) {
        super(context);
    }

    @Override
    protected List<HealMessage> getItems() {
        return context.getGame().getExperienceNumbers();
    }

    @Override
    protected Color getColor(HealMessage item) {
        return Color.WHITE;
    }

    @Override
    protected HeightOffset getOffsetMode(HealMessage item) {
        return HeightOffset.OFFSET_0_HEIGHTS;
    }
}
