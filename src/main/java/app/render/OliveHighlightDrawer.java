/*
 * Gives EntityLabelDrawer the level's pending list and draws each entry's label in olive, moved
 * down one text line from the base position.
 */
package app.render;

import c.c.a.c.message.EmptyMessage;

import com.badlogic.gdx.graphics.Color;

import java.util.List;

/**
 * Olive labels for the pending items.
 */
public class OliveHighlightDrawer extends EntityLabelDrawer<EmptyMessage> {

    public OliveHighlightDrawer(RenderContext context) {
        super(context);
    }

    @Override
    protected List<EmptyMessage> getItems() {
        return context.getGame().getPending();
    }

    @Override
    protected Color getColor(EmptyMessage item) {
        return Color.OLIVE;
    }

    @Override
    protected HeightOffset getOffsetMode(EmptyMessage item) {
        return HeightOffset.OFFSET_2_HEIGHTS;
    }
}
