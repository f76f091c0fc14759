package app.session;

import game.protocol.ClientContext;
import game.protocol.ModernProtocol;

public class StatPool {
    
    private long current;
    private long reserve;
    private long capacity;
    
    private ClientContext.Modifiers modifiers;
    
    /**
     * Overwrites all three values, unlike loadCounts, which leaves capacity alone.
     */
    public void load(ModernProtocol.Pool pool) {
        current = pool.getCurrent();
        reserve = pool.getReserve();
        capacity = pool.getCapacity();
    }
    
    // Takes from the current amount first; any remainder comes out of the reserve.
    public void consume(long consumption) {
        if (consumption <= current) {
            current -= consumption;
        } else {
            reserve -= consumption - current;
            current = 0;
        }
    }
    
    public ClientContext.Modifiers getModifiers() {
        return modifiers;
    }
    
    /**
     * Sum of current and reserve; capacity is not counted.
     */
    public long total() {
        return getCurrent() + getReserve();
    }
    
    public void loadCounts(ClientContext.Counts counts) {
        current = counts.getCurrent();
        reserve = counts.getReserve();
    }
    
    public long getCapacity() {
        return capacity;
    }
    
    public long getCurrent() {
        return current;
    }
    
    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }
    
    public void setModifiers(ClientContext.Modifiers modifiers) {
        this.modifiers = modifiers;
    }
    
    public long getReserve() {
        return reserve;
    }
    
}
