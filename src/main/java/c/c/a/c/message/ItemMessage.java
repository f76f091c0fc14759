package c.c.a.c.message;

import game.types.world.Geometry;

public class ItemMessage extends StackableMessage {
    
    public ItemMessage(int amount, boolean stackable, Geometry.Position owner, int lifetime) {
        super(amount, stackable, owner, lifetime);
    }
    
    @Override
    protected boolean matches(StackableMessage message) {
        // Any two item messages match. The owner and stackable flag are checked in canStackWith.
        return message instanceof ItemMessage;
    }
    
}
