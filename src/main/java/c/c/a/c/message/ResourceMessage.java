/*
 * Shows an amount, fixed as text at construction, tied to a position and tagged with the resource,
 * health or mana, it refers to.
 */
package c.c.a.c.message;

import game.types.world.Geometry;

public class ResourceMessage extends Message {
    
    private final ResourceType resource;
    
    public ResourceMessage(int amount, ResourceType resource, Geometry.Position owner, int lifetime) {
        super(Integer.toString(amount), owner, lifetime);
        this.resource = resource;
    }
    
    public ResourceType getResource() {
        return resource;
    }
    
    public enum ResourceType {
        HEALTH,
        MANA
    }
    
}
