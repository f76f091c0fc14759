/*
 * A text label tied to a map position that counts progress toward a fixed target of 1; subclasses
 * change how the text is produced.
 */
package c.c.a.c.message;

import app.game.util.Language;
import game.types.world.Geometry;
import c.c.a.c.progress.ProgressCounter;

public class Message extends ProgressCounter {
    
    private final Geometry.Position owner;
    private final int lifetime;
    private String text;
    
    public Message(String text, Geometry.Position owner, int lifetime) {
        super(1);
        this.text = text;
        this.owner = owner;
        this.lifetime = lifetime;
    }
    
    public String getText(Language language) {
        return text;
    }
    
    public float getOffset() {
        // Lifetime minus up to 32 pixels as progress nears the target; lifetime 40 at progress 0.5
        // gives 24.
        return lifetime - (progress / target) * 32;
    }
    
    public Geometry.Position getOwner() {
        return owner;
    }
    
    public void setText(String text) {
        this.text = text;
    }
    
}
