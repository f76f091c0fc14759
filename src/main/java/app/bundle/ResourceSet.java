/*
 * Holds eleven texture region caches, all of the single type TextureRegionCache, in a mutable
 * holder filled by chained setters and read by getters. Because every slot has the same type, the
 * compiler cannot catch a cache passed to the wrong setter. Getters return null for slots never
 * set. Nine slot names match ResourceBundle's; flags and extras appear only here.
 */
package app.bundle;

import app.resource.TextureRegionCache;

public class ResourceSet {
    private TextureRegionCache explosions;
    private TextureRegionCache flags;
    private TextureRegionCache items;
    private TextureRegionCache maps;
    private TextureRegionCache monsters;
    private TextureRegionCache npcs;
    private TextureRegionCache outfits;
    private TextureRegionCache projectiles;
    private TextureRegionCache spells;
    private TextureRegionCache tiles;
    /**
     * ResourceBundle has no extras or flags slot but has areas, quests and worlds, which this
     * class lacks, so code pairing the two classes by name must skip these.
     */
    private TextureRegionCache extras;

    /**
     * Each setter returns this so slots can be filled in one chain, e.g. new
     * ResourceSet().setExplosions(a).setFlags(b). Setting a slot again replaces the earlier
     * cache.
     */
    public ResourceSet setExplosions(TextureRegionCache resourceCache) {
        this.explosions = resourceCache;
        return this;
    }

    /**
     * Stores the cache even if it is null, which empties the slot; the previous cache is simply
     * dropped, and this class does not dispose of it.
     */
    public ResourceSet setExtras(TextureRegionCache resourceCache) {
        this.extras = resourceCache;
        return this;
    }

    public ResourceSet setFlags(TextureRegionCache resourceCache) {
        this.flags = resourceCache;
        return this;
    }

    public ResourceSet setItems(TextureRegionCache resourceCache) {
        this.items = resourceCache;
        return this;
    }

    public ResourceSet setMaps(TextureRegionCache resourceCache) {
        this.maps = resourceCache;
        return this;
    }

    public ResourceSet setMonsters(TextureRegionCache resourceCache) {
        this.monsters = resourceCache;
        return this;
    }

    public ResourceSet setNpcs(TextureRegionCache resourceCache) {
        this.npcs = resourceCache;
        return this;
    }

    public ResourceSet setOutfits(TextureRegionCache resourceCache) {
        this.outfits = resourceCache;
        return this;
    }

    public ResourceSet setProjectiles(TextureRegionCache resourceCache) {
        this.projectiles = resourceCache;
        return this;
    }

    public ResourceSet setSpells(TextureRegionCache resourceCache) {
        this.spells = resourceCache;
        return this;
    }

    public ResourceSet setTiles(TextureRegionCache resourceCache) {
        this.tiles = resourceCache;
        return this;
    }

    public TextureRegionCache getExplosions() {
        return explosions;
    }

    /**
     * Returns the cache last passed to setExtras, or null if none was set.
     */
    public TextureRegionCache getExtras() {
        return extras;
    }

    public TextureRegionCache getFlags() {
        return flags;
    }

    public TextureRegionCache getItems() {
        return items;
    }

    public TextureRegionCache getMaps() {
        return maps;
    }

    public TextureRegionCache getMonsters() {
        return monsters;
    }

    public TextureRegionCache getNpcs() {
        return npcs;
    }

    public TextureRegionCache getOutfits() {
        return outfits;
    }

    public TextureRegionCache getProjectiles() {
        return projectiles;
    }

    public TextureRegionCache getSpells() {
        return spells;
    }

    /**
     * Like every getter here, this is a plain read of the field with no lazy creation, so callers
     * must fill the set before reading it.
     */
    public TextureRegionCache getTiles() {
        return tiles;
    }
}
