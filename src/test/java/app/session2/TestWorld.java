/*
 * Loads the shared test data once, in static initializers, and builds levels on map 1. Java runs
 * static initializers in text order, so ASSETS is loaded before load() reads the data files out of
 * it. level builds a WorldLoad whose player entity comes first and the other creatures after it,
 * wraps every entity in a ColorEntity, and hands both to LevelState for map 1.
 */
package app.session2;

import app.HeadlessGdx;
import app.assets.AssetLoader;
import app.assets.UiAssets;
import app.bundle.ResourceBundle;
import app.bundle.data.GroupCache;
import app.bundle.data.SegmentCache;
import app.bundle.data.SignalCache;
import app.bundle.data.TrainCache;
import app.entity.ColorEntity;
import app.entity.MovableEntity;
import app.game.util.Language;
import game.protocol.GameMessages;
import game.types.player.Titles;
import game.types.world.Geometry;


import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the data files (map 1, its tiles, areas and spells) and the texts, loaded through
 * AssetLoader, and a level on map 1 built as ConnectingScreen builds it, with player 7 in it.
 */
public final class TestWorld {

    /**
     * Used both as the WorldLoad's player id and as the player's entity id; MovementTest's step
     * messages address it too.
     */
    public static final long PLAYER = 7;
    public static final UiAssets ASSETS = loadAssets();
    /**
     * Must stay below ASSETS: load() reads ASSETS, which would still be null if this line ran
     * first.
     */
    public static final ResourceBundle DATA = load();

    private TestWorld() {
    }

    private static UiAssets loadAssets() {
        // The headless backend is started before any asset is created.
        HeadlessGdx.start();
        UiAssets assets = AssetLoader.createAssets(Language.ENGLISH);
        // Blocks until everything queued is loaded, so the get calls in load() find their data.
        assets.finishLoading();
        return assets;
    }

    private static ResourceBundle load() {
        SignalCache tiles = ASSETS.get("data/tiles.data", SignalCache.class);
        // No tile of the data is occupied or active: the torch (tile 3, on (4, 4)) is made both.
        tiles.add(tiles.get(3).toBuilder().setOccupied(true).setActive(true).build());
        return new ResourceBundle().setMaps(ASSETS.get("data/maps.data", SegmentCache.class)).setTiles(tiles)
                .setAreas(ASSETS.get("data/areas.data", GroupCache.class)).setSpells(ASSETS.get("data/spells.data", TrainCache.class));
    }

    public static Geometry.Position point(int x, int y) {
        // The floor is always set to 0, so two points with the same x and y are equal as protobuf
        // values and match in sets and assertions.
        return Geometry.Position.newBuilder().setX(x).setY(y).setFloor(0).build();
    }

    public static GameMessages.Entity player(long id, Geometry.Position at, int level, Titles.Title.Type title) {
        // Every player built here has 10 health and the name "Player " followed by its id.
        return GameMessages.Entity.newBuilder().setId(id).setPosition(at).setHealth(10).setPlayer(
                GameMessages.Entity.Player.newBuilder().setLevel(level).setTitle(title).setName("Player " + id)).build();
    }

    /** A level on map 1 with player 7 (speed 0: a step of 0.5 s) at (x, y), and the other creatures. */
    public static LevelState level(int x, int y, int level, Titles.Title.Type title, GameMessages.Entity... others) {
        // The spawn point and the player's own entity share (x, y), and the player is always the
        // first entity.
        GameMessages.WorldLoad.Builder load = GameMessages.WorldLoad.newBuilder().setPlayerId(PLAYER).setSpawnPoint(point(x, y))
                .addEntities(player(PLAYER, point(x, y), level, title));
        for (GameMessages.Entity other : others) {
            load.addEntities(other);
        }
        List<MovableEntity> entities = new ArrayList<>();
        for (GameMessages.Entity e : load.getEntitiesList()) {
            entities.add(new ColorEntity(e));
        }
        // Map 1, the loaded entities and the WorldLoad they came from.
        return new LevelState(load.build(), 1, entities, false);
    }
}
