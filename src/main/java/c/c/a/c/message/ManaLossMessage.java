/*
 * Mana loss number that differs from StackableMessage only in its matches rule; text and amount
 * come from the superclass unchanged.
 */
package c.c.a.c.message;

import game.types.world.Geometry;

public class ManaLossMessage extends StackableMessage {
    
    public ManaLossMessage(int amount, boolean critical, Geometry.Position owner, int lifetime) {
        super(amount, critical, owner, lifetime);
    }
    
    @Override
    protected boolean matches(StackableMessage message) {
        // Any two mana loss messages match. The owner and critical flag are checked in canStackWith.
        return message instanceof ManaLossMessage;
    }
    
}
