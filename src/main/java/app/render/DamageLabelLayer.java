/*
 * Feeds the game's damage-number list to EntityLabelDrawer and chooses each label's color and row
 * from the message's subtype and flags. A DamageMessage built with amount 0 is blocked, so it
 * shows gray.
 */
package app.render;

import c.c.a.c.message.DamageMessage;
import c.c.a.c.message.ManaLossMessage;
import c.c.a.c.message.StackableMessage;

import com.badlogic.gdx.graphics.Color;

import java.util.List;

/**
 * Damage numbers: item messages (mana lost) use cyan on the second row, and all others use the first
 * row.
 */
public class DamageLabelLayer extends EntityLabelDrawer<StackableMessage> {
    /**
     * Parsed once from RRGGBBAA hex. Cyan gives only six digits, which leaves its alpha fully
     * opaque.
     */
    static final Color redColor = Color.valueOf("ee0000ff");
    static final Color purpleColor = Color.valueOf("9400d3ff");
    static final Color grayColor = Color.GRAY;
    static final Color cyanColor = Color.valueOf("00d2ff");

    public DamageLabelLayer(RenderContext context) {
        super(context);
    }

    @Override
    protected List<StackableMessage> getItems() {
        // The live list from the game, read on each call, so messages added to it show without
        // telling this layer.
        return context.getGame().getDamageNumbers();
    }

    @Override
    protected Color getColor(StackableMessage item) {
        if (item instanceof ManaLossMessage) {
            return cyanColor;
        }

        // Every message other than a mana loss is cast to DamageMessage; any other subtype throws
        // ClassCastException.
        DamageMessage damage = (DamageMessage) item;
        // Blocked wins over critical, so a blocked critical message is gray. Critical gives
        // purple, and anything else gives red.
        return damage.isBlocked() ? grayColor : damage.isCritical() ? purpleColor : redColor;
    }

    @Override
    protected HeightOffset getOffsetMode(StackableMessage item) {
        // Uses the same subtype test as getColor. Change both together, or a label's color and row
        // will disagree.
        if (item instanceof ManaLossMessage) {
            return HeightOffset.OFFSET_1_HEIGHTS;
        }
        return HeightOffset.OFFSET_0_HEIGHTS;
    }
}
