/*
 * Gives EntityLabelDrawer the level's collectible list and draws each entry's label in lime, moved
 * down one text line from the base position.
 */
package app.render;

import c.c.a.c.message.QuestMessage;

import com.badlogic.gdx.graphics.Color;

import java.util.List;

/**
 * Lime labels for the collectibles.
 */
public class LimeHighlightDrawer extends EntityLabelDrawer<QuestMessage> {

    public LimeHighlightDrawer(RenderContext context) {
        super(context);
    }

    @Override
    protected List<QuestMessage> getItems() {
        return context.getGame().getCollectibles();
    }

    @Override
    protected Color getColor(QuestMessage quest) {
        return Color.LIME;
    }

    @Override
    protected HeightOffset getOffsetMode(QuestMessage quest) {
        return HeightOffset.OFFSET_2_HEIGHTS;
    }
}
