/*
 * An immutable pair of integer grid coordinates that compares by value, so it can serve as a hash
 * key.
 */
package app.resource;

public class GridPoint {
    
    public final int x;
    public final int y;
    
    public GridPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GridPoint))
            return false;
        GridPoint other = (GridPoint) obj;
        return other.x == this.x && other.y == this.y;
    }

    @Override
    public int hashCode() {
        // Weights x by 31, so (1,0) hashes to 31 and (0,1) hashes to 1.
        return 31 * x + y;
    }
}
