package c.c.a.c.message;

import game.types.world.Geometry;

public abstract class StackableMessage extends Message {
    
    private final boolean critical;
    private int amount;
    
    StackableMessage(int amount, boolean critical, Geometry.Position owner, int lifetime) {
        super(Integer.toString(amount), owner, lifetime);
        this.amount = amount;
        this.critical = critical;
    }
    
    /**
     * Stacks only with a matching type that has the same critical flag and owner, and only while
     * this message is under a tenth of its target.
     */
    public boolean canStackWith(StackableMessage other) {
        return this.matches(other) && other.critical == critical && other.getOwner().equals(this.getOwner())
                && this.getProgress() / target < .1f;
    }
    
    /**
     * Does not check canStackWith itself. The text is rebuilt so the display follows the summed
     * amount.
     */
    public void mergeWith(StackableMessage other) {
        amount += other.amount;
        this.setText(Integer.toString(amount));
    }
    
    public boolean isCritical() {
        return critical;
    }
    
    protected abstract boolean matches(StackableMessage message);
    
}
