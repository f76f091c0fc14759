/*
 * A message with no text, no owner and zero lifetime.
 */
package c.c.a.c.message;

public class EmptyMessage extends Message {
    
    protected EmptyMessage() {
        super(null, null, 0);
    }
    
}
