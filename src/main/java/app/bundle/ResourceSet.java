package app.bundle;

import app.resource.TextureRegionCache;

/**
 * Holds eleven optional TextureRegionCache slots. No setter checks its argument, and a slot that
 * was never set reads as null.
 */
public class ResourceSet {
    private TextureRegionCache primary;
    private TextureRegionCache secondary;
    private TextureRegionCache tertiary;
    private TextureRegionCache quaternary;
    private TextureRegionCache quinary;
    private TextureRegionCache senary;
    private TextureRegionCache septenary;
    private TextureRegionCache octonary;
    private TextureRegionCache nonary;
    private TextureRegionCache denary;
    private TextureRegionCache undenary;

    /**
     * Each setter returns this so slots can be filled in one chain, e.g. new
     * ResourceSet().setPrimary(a).setSecondary(b). Setting a slot again replaces the earlier
     * cache.
     */
    public ResourceSet setPrimary(TextureRegionCache resourceCache) {
        this.primary = resourceCache;
        return this;
    }

    public ResourceSet setUndenary(TextureRegionCache resourceCache) {
        this.undenary = resourceCache;
        return this;
    }

    public ResourceSet setSecondary(TextureRegionCache resourceCache) {
        this.secondary = resourceCache;
        return this;
    }

    public ResourceSet setTertiary(TextureRegionCache resourceCache) {
        this.tertiary = resourceCache;
        return this;
    }

    public ResourceSet setQuaternary(TextureRegionCache resourceCache) {
        this.quaternary = resourceCache;
        return this;
    }

    public ResourceSet setQuinary(TextureRegionCache resourceCache) {
        this.quinary = resourceCache;
        return this;
    }

    public ResourceSet setSenary(TextureRegionCache resourceCache) {
        this.senary = resourceCache;
        return this;
    }

    public ResourceSet setSeptenary(TextureRegionCache resourceCache) {
        this.septenary = resourceCache;
        return this;
    }

    public ResourceSet setOctonary(TextureRegionCache resourceCache) {
        this.octonary = resourceCache;
        return this;
    }

    public ResourceSet setNonary(TextureRegionCache resourceCache) {
        this.nonary = resourceCache;
        return this;
    }

    public ResourceSet setDenary(TextureRegionCache resourceCache) {
        this.denary = resourceCache;
        return this;
    }

    /**
     * Getters return the stored reference itself, or null for a slot that was never set.
     */
    public TextureRegionCache getPrimary() {
        return primary;
    }

    public TextureRegionCache getUndenary() {
        return undenary;
    }

    public TextureRegionCache getSecondary() {
        return secondary;
    }

    public TextureRegionCache getTertiary() {
        return tertiary;
    }

    public TextureRegionCache getQuaternary() {
        return quaternary;
    }

    public TextureRegionCache getQuinary() {
        return quinary;
    }

    public TextureRegionCache getSenary() {
        return senary;
    }

    public TextureRegionCache getSeptenary() {
        return septenary;
    }

    public TextureRegionCache getOctonary() {
        return octonary;
    }

    public TextureRegionCache getNonary() {
        return nonary;
    }

    public TextureRegionCache getDenary() {
        return denary;
    }
}
