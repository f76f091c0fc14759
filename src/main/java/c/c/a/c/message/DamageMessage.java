/*
 * Damage number built on StackableMessage. The blocked flag is fixed at construction from the
 * amount and then drives getText, stacking and, through isBlocked, the gray color in
 * DamageLabelLayer.
 */
package c.c.a.c.message;

import app.game.util.Language;
import game.types.world.Geometry;

public class DamageMessage extends StackableMessage {
    
    private final boolean blocked;
    
    public DamageMessage(int amount, boolean critical, Geometry.Position owner, int lifetime) {
        super(amount, critical, owner, lifetime);
        // An amount of zero marks this as blocked. The text then becomes a translated word instead
        // of "0".
        this.blocked = (amount == 0);
    }
    
    @Override
    public String getText(Language language) {
        // Unblocked text comes from StackableMessage unchanged.
        return blocked ? blockedText(language) : super.getText(language);
    }
    
    @Override
    protected boolean matches(StackableMessage message) {
        // Blocked and unblocked messages never stack with each other, even with the same owner.
        return message instanceof DamageMessage && ((DamageMessage) message).blocked == blocked;
    }
    
    public boolean isBlocked() {
        return blocked;
    }
    
    private String blockedText(Language language) {
        // Only PORTUGUESE has its own word, and every other Language falls back to English.
        switch (language) {
            case PORTUGUESE: return "bloqueou";
            default: return "blocked";
        }
    }
    
}
