/*
 * Tracks a coin balance split into current and reserve amounts, plus a capacity and the selected
 * Payment. Values come from server responses, and consume draws the balance down locally.
 */
package app.session;

import game.protocol.ClientContext;
import game.protocol.ModernProtocol;

public class StatPool {
    
    private long current;
    private long reserve;
    private long capacity;
    
    private ClientContext.Payment modifiers;
    
    /**
     * Overwrites all three values, unlike setPayments, which leaves capacity alone.
     */
    public void update(ModernProtocol.PlayersResponse pool) {
        current = pool.getCurrent();
        reserve = pool.getReserve();
        capacity = pool.getCapacity();
    }
    
    // Takes from the current amount first; any remainder comes out of the reserve.
    public void consume(long consumption) {
        // Worked example with current 5 and reserve 10: consuming 3 leaves current at 2, while
        // consuming 8 sets current to 0 and reserve to 7.
        if (consumption <= current) {
            current -= consumption;
        } else {
            reserve -= consumption - current;
            current = 0;
        }
    }
    
    public ClientContext.Payment getPayment() {
        return modifiers;
    }
    
    /**
     * The total is computed fresh from current plus reserve on each call.
     */
    public long getCoins() {
        return getCurrent() + getReserve();
    }
    
    /**
     * Coins go to current and bonus coins go to reserve.
     */
    public void setPayments(ClientContext.PaymentsResponse counts) {
        current = counts.getCoins();
        reserve = counts.getBonusCoins();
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
    
    public void setSelectedPayment(ClientContext.Payment modifiers) {
        this.modifiers = modifiers;
    }
    
    public long getReserve() {
        return reserve;
    }
    
}
