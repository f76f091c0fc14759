/*
 * Feeds the game's regeneration numbers to EntityLabelDrawer, styling each one by its resource
 * type alone.
 */
package app.render;

import c.c.a.c.message.ResourceMessage;

import com.badlogic.gdx.graphics.Color;

import java.util.List;

public class RegenerationLabelLayer extends EntityLabelDrawer<ResourceMessage> {

    /**
     * Both parsed once from RRGGBBAA hex and fully opaque.
     */
    static final Color healthColor = Color.valueOf("43a047ff");
    static final Color manaColor = Color.valueOf("0000ffff");

    public RegenerationLabelLayer(RenderContext context) {
        super(context);
    }

    @Override
    protected List<ResourceMessage> getItems() {
        return context.getGame().getRegenerationNumbers();
    }

    @Override
    protected Color getColor(ResourceMessage item) {
        // Health numbers are green on the first row; every other resource type is blue on the second.
        return item.getResource() == ResourceMessage.ResourceType.HEALTH ? healthColor : manaColor;
    }

    @Override
    protected HeightOffset getOffsetMode(ResourceMessage item) {
        // Uses the same HEALTH test as getColor. Change both together, or a label's color and row
        // will disagree.
        return item.getResource() == ResourceMessage.ResourceType.HEALTH
                ? HeightOffset.OFFSET_0_HEIGHTS : HeightOffset.OFFSET_1_HEIGHTS;
    }
}
