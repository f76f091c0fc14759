/*
 * Couples one ResourceBundle with one ResourceSet, both fixed at construction; getResources
 * returns the set and getBundle the bundle.
 */
package app.bundle;

public class ResourcePair {
    private final ResourceBundle bundle;
    private final ResourceSet set;

    public ResourcePair(ResourceBundle bundle, ResourceSet set) {
        this.bundle = bundle;
        this.set = set;
    }

    public ResourceSet getResources() {
        return set;
    }

    public ResourceBundle getBundle() {
        return bundle;
    }
}
