/*
 * Acts as a plain mutable holder for twelve data caches, each of a different type, built with the
 * default constructor and filled by chained setters. Each setter stores its argument and returns
 * the same instance. Each getter returns whatever was last stored there. Nothing is copied or
 * validated, so a getter returns null for any slot never set, and setting a slot twice keeps only
 * the second cache.
 */
package app.bundle;

import app.bundle.data.ActorCache;
import app.bundle.data.GroupCache;
import app.bundle.data.QuestCache;
import app.bundle.data.NodeCache;
import app.bundle.data.SegmentCache;
import app.bundle.data.ShapeCache;
import app.bundle.data.SignalCache;
import app.bundle.data.SpriteCache;
import app.bundle.data.StationCache;
import app.bundle.data.TrackCache;
import app.bundle.data.TrainCache;
import app.bundle.data.ItemCache;

/**
 * Holds twelve caches of distinct types, one per field, named for the data file it is read from:
 * explosions holds the NodeCache built by ExplosionLoader, and worlds holds the StationCache built by
 * WorldLoader.
 */
public class ResourceBundle {
    /**
     * Field names and cache type names don't match (maps holds a SegmentCache, spells a
     * TrainCache), so find a slot by its type rather than by its name.
     */
    private GroupCache areas;
    private NodeCache explosions;
    private ItemCache items;
    private SegmentCache maps;
    private ActorCache monsters;
    private SpriteCache npcs;
    private ShapeCache outfits;
    private TrackCache projectiles;
    private QuestCache quests;
    private TrainCache spells;
    private SignalCache tiles;
    private StationCache worlds;

    /**
     * Chains like new ResourceBundle().setAreas(a).setMaps(m) work because every setter returns
     * this; a null argument is stored as is and empties the slot.
     */
    public ResourceBundle setAreas(GroupCache areas) {
        this.areas = areas;
        return this;
    }

    /**
     * Returns the stored NodeCache, or null until setExplosions has been called.
     */
    public NodeCache getExplosions() {
        return explosions;
    }

    public ItemCache getItems() {
        return items;
    }

    public SegmentCache getMaps() {
        return maps;
    }

    public ActorCache getMonsters() {
        return monsters;
    }

    public SpriteCache getNpcs() {
        return npcs;
    }

    public ShapeCache getOutfits() {
        return outfits;
    }

    public TrackCache getProjectiles() {
        return projectiles;
    }

    public QuestCache getQuests() {
        return quests;
    }

    public TrainCache getSpells() {
        return spells;
    }

    public SignalCache getTiles() {
        return tiles;
    }

    public StationCache getWorlds() {
        return worlds;
    }

    public ResourceBundle setExplosions(NodeCache explosions) {
        this.explosions = explosions;
        return this;
    }

    public ResourceBundle setItems(ItemCache items) {
        this.items = items;
        return this;
    }

    public ResourceBundle setMaps(SegmentCache maps) {
        this.maps = maps;
        return this;
    }

    public ResourceBundle setMonsters(ActorCache monsters) {
        this.monsters = monsters;
        return this;
    }

    public ResourceBundle setNpcs(SpriteCache npcs) {
        this.npcs = npcs;
        return this;
    }

    public ResourceBundle setOutfits(ShapeCache outfits) {
        this.outfits = outfits;
        return this;
    }

    public ResourceBundle setProjectiles(TrackCache projectiles) {
        this.projectiles = projectiles;
        return this;
    }

    public ResourceBundle setQuests(QuestCache quests) {
        this.quests = quests;
        return this;
    }

    public ResourceBundle setSpells(TrainCache spells) {
        this.spells = spells;
        return this;
    }

    public ResourceBundle setTiles(SignalCache tiles) {
        this.tiles = tiles;
        return this;
    }

    public ResourceBundle setWorlds(StationCache worlds) {
        this.worlds = worlds;
        return this;
    }

    /**
     * The getter for areas comes after all the setters but works like the others: it returns the
     * GroupCache stored by setAreas, or null.
     */
    public GroupCache getAreas() {
        return areas;
    }
}
