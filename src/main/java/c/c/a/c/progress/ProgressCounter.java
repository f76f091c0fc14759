package c.c.a.c.progress;

/**
 * Counts progress upward toward a fixed target. Nothing caps progress, so it can run past the
 * target and stay complete.
 */
public abstract class ProgressCounter {
    
    /**
     * the target is the progress value at which this counter is complete
     */
    protected final float target;
    
    /**
     * the progress is the current progress so far
     */
    protected float progress;
    
    /**
     * constructs this counter with a specified target
     * @param target desired target
     */
    public ProgressCounter(float target) {
        this.target = target;
    }
    
    /**
     * advances this counter by the specified amount
     * @param advancement desired amount to advance
     */
    public void tick(float advancement) {
        // The amount is not checked, so a negative advancement moves progress backward.
        progress += advancement;
    }
    
    /**
     * determines if this counter has reached its target or higher
     * @return result of comparing the current progress with the target
     */
    public boolean isExpired() {
        return progress >= target;
    }
    
    /**
     * retrieves the progress value of this counter
     * @return progress value at this moment in time
     */
    public float getProgress() {
        return progress;
    }
    
}
