/*
 * Experience number label whose text is the amount in decimal, fixed at construction.
 */
package c.c.a.c.message;

import game.types.world.Geometry;

public class ExperienceMessage extends Message {
    
    public ExperienceMessage(long amount, Geometry.Position owner, int lifetime) {
        // Like the int messages, but the text keeps the full long range.
        super(Long.toString(amount), owner, lifetime);
    }
    
}
