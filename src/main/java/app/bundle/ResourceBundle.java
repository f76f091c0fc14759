package app.bundle;

import app.bundle.data.ActorCache;
import app.bundle.data.GroupCache;
import app.bundle.data.LaneCache;
import app.bundle.data.NodeCache;
import app.bundle.data.SetCache;
import app.bundle.data.ShapeCache;
import app.bundle.data.SignalCache;
import app.bundle.data.SpriteCache;
import app.bundle.data.StationCache;
import app.bundle.data.TrackCache;
import app.bundle.data.TrainCache;
import app.bundle.data.ValueCache;

/**
 * Holds twelve caches of distinct types, one per field. Field names do not follow the types:
 * header holds the NodeCache built by ExplosionLoader, and seal holds the StationCache built by
 * WorldLoader.
 */
public class ResourceBundle {
    private GroupCache core;
    private NodeCache header;
    private ValueCache body;
    private SetCache footer;
    private ActorCache meta;
    private SpriteCache index;
    private ShapeCache stream;
    private TrackCache trailer;
    private LaneCache cursor;
    private TrainCache mark;
    private SignalCache tag;
    private StationCache seal;

    /**
     * Setters return this for chaining. A later call replaces the earlier cache, and passing null
     * leaves the slot empty.
     */
    public ResourceBundle setCore(GroupCache core) {
        this.core = core;
        return this;
    }

    /**
     * Getters return null for any cache not yet set, so code that reads before the bundle is
     * filled must expect null.
     */
    public NodeCache getHeader() {
        return header;
    }

    public ValueCache getItems() {
        return body;
    }

    public SetCache getFooter() {
        return footer;
    }

    public ActorCache getMeta() {
        return meta;
    }

    public SpriteCache getIndex() {
        return index;
    }

    public ShapeCache getStream() {
        return stream;
    }

    public TrackCache getTrailer() {
        return trailer;
    }

    public LaneCache getQuests() {
        return cursor;
    }

    public TrainCache getMark() {
        return mark;
    }

    public SignalCache getTag() {
        return tag;
    }

    public StationCache getSeal() {
        return seal;
    }

    public ResourceBundle setHeader(NodeCache header) {
        this.header = header;
        return this;
    }

    public ResourceBundle setBody(ValueCache body) {
        this.body = body;
        return this;
    }

    public ResourceBundle setFooter(SetCache footer) {
        this.footer = footer;
        return this;
    }

    public ResourceBundle setMeta(ActorCache meta) {
        this.meta = meta;
        return this;
    }

    public ResourceBundle setIndex(SpriteCache index) {
        this.index = index;
        return this;
    }

    public ResourceBundle setStream(ShapeCache stream) {
        this.stream = stream;
        return this;
    }

    public ResourceBundle setTrailer(TrackCache trailer) {
        this.trailer = trailer;
        return this;
    }

    public ResourceBundle setCursor(LaneCache cursor) {
        this.cursor = cursor;
        return this;
    }

    public ResourceBundle setMark(TrainCache mark) {
        this.mark = mark;
        return this;
    }

    public ResourceBundle setTag(SignalCache tag) {
        this.tag = tag;
        return this;
    }

    public ResourceBundle setSeal(StationCache seal) {
        this.seal = seal;
        return this;
    }

    public GroupCache getCore() {
        return core;
    }
}
