/*
 * Loads the English assets once for the class and checks that each data file comes back as its
 * cache type with the expected records. The tests read the shared UiAssets for counts and sample
 * fields. They also check that cache lookups return the very same object on repeat calls, and they
 * check the map index's listed and default tiles. The last test writes its own gzip file with one
 * whole record and one cut-short record, then loads it with ItemLoader alone to show that the
 * whole record survives.
 */
package app.assets;

import static org.junit.Assert.assertEquals;
import app.common.model.equipment.slots.Equipment.Slot;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
import app.bundle.loader.ItemLoader;
import app.HeadlessGdx;
import app.entity.SegmentIndex;
import app.game.util.Language;

import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver;

import game.data.content.Groups;
import app.common.def.item.TeleportData;
import game.types.player.Lights;
import game.types.world.Geometry;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

/**
 * The data files load through AssetLoader's own loaders into caches holding their records.
 */
public class DataFilesTest {

    /**
     * Shared by every test; loadDataFiles loads it once before any test runs.
     */
    private static UiAssets assets;

    @BeforeClass
    public static void loadDataFiles() {
        HeadlessGdx.start();
        assets = AssetLoader.createAssets(Language.ENGLISH);
        assets.finishLoading();
    }

    /**
     * Builds a map position; the layer argument goes into the floor field.
     */
    private static Geometry.Position point(int x, int y, int layer) {
        return Geometry.Position.newBuilder().setX(x).setY(y).setFloor(layer).build();
    }

    @Test
    public void everyDataFileLoadsItsRecords() {
        // Each line loads one data file by path and class, then checks a count or a single field
        // of a known record.
        assertEquals(2, assets.get("data/areas.data", GroupCache.class).size());
        assertEquals(Lights.Light.Tint.RED, assets.get("data/explosions.data", NodeCache.class).get(1).getSprite().getTint());
        assertEquals(5, assets.get("data/items.data", ItemCache.class).size());
        assertEquals(1, assets.get("data/maps.data", SegmentCache.class).size());
        assertEquals(50, assets.get("data/monsters.data", ActorCache.class).get(1).getCount());
        assertEquals(5, assets.get("data/npcs.data", SpriteCache.class).get(1).getShop().getOffersCount());
        assertTrue(assets.get("data/outfits.data", ShapeCache.class).get(2).getPremium());
        assertEquals(1, assets.get("data/projectiles.data", TrackCache.class).get(1).getSprite().getRadius());
        assertEquals(3, assets.get("data/quests.data", QuestCache.class).get(1).getReward().getItem(0).getId());
        assertEquals("Fireball", assets.get("data/spells.data", TrainCache.class).get(2).getName().getEnglish());
        assertEquals(5, assets.get("data/tiles.data", SignalCache.class).size());
        assertEquals(100, assets.get("data/worlds.data", StationCache.class).get(1).getBaseCapacity());
    }

    @Test
    public void itemsOfEachKind() {
        ItemCache items = assets.get("data/items.data", ItemCache.class);
        assertEquals(Slot.WEAPON, items.get(1).getEquipment().getSlot());
        assertEquals(TeleportData.Entry.Category.FOOD, items.get(3).getCategory());
        assertEquals(100, items.get(4).getMaxStack());
        assertEquals(5, items.values().size());
        // An id with no record gives null rather than throwing.
        assertNull(items.get(99));
    }

    @Test
    public void groupMembersAreBuiltOncePerId() {
        GroupCache groups = assets.get("data/areas.data", GroupCache.class);
        Set<Groups.Group.Member> cross = groups.membersOf(2);
        assertEquals(5, cross.size());
        // A second call returns the same set instance, so members are built once per id and
        // cached.
        assertSame(cross, groups.membersOf(2));
        assertEquals(1, groups.membersOf(1).size());
    }

    @Test
    public void mapIndexGivesListedAndDefaultAppearances() {
        SegmentCache maps = assets.get("data/maps.data", SegmentCache.class);
        SegmentIndex index = maps.indexFor(1);
        // Indexes are cached per map id, so repeat calls return the same object.
        assertSame(index, maps.indexFor(1));

        // (4, 4) is in the square and in the torch area; the later area wins.
        assertEquals(3, index.builderFor(point(4, 4, 0)).getAppearance().getTop());
        assertEquals("Village square", index.builderFor(point(3, 3, 0)).getLabel().getEnglish());
        assertEquals(2, index.builderFor(point(0, 5, 0)).getAppearance().getMiddle());

        // Points the map does not list: ground on layer 0, tile 102 above, both in tiles.data.
        SignalCache tiles = assets.get("data/tiles.data", SignalCache.class);
        // The same x and y on two layers give different defaults, so the layer alone decides which
        // default tile applies.
        int ground = index.builderFor(point(6, 6, 0)).getAppearance().getSpriteId();
        int above = index.builderFor(point(6, 6, 1)).getAppearance().getSpriteId();
        assertEquals(0, ground);
        assertEquals(102, above);
        assertFalse(tiles.get(ground).getObstructing());
        assertTrue(tiles.get(2).getObstructing());
        // Default builders for an unlisted point are also reused across calls rather than rebuilt.
        assertSame(index.builderFor(point(6, 6, 1)), index.builderFor(point(6, 6, 1)));
    }

    @Test
    public void cutRecordKeepsTheRecordsBeforeIt() throws Exception {
        // A record with id 7 and max stack 3, serialized to bytes. Its length must fit in the
        // single length byte written next.
        byte[] record = TeleportData.Entry.newBuilder().setId(7).setMaxStack(3).build().toByteArray();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            // Each record is preceded by a four-byte length, low byte first, as the 9 written
            // below shows; here the record's length takes the low byte.
            out.write(new byte[] {(byte) record.length, 0, 0, 0});
            out.write(record);
            // a second record announced as 9 bytes, with only 2 there
            out.write(new byte[] {9, 0, 0, 0, 8, 7});
        }
        File file = File.createTempFile("items", ".data");
        file.deleteOnExit();
        Files.write(file.toPath(), bytes.toByteArray());

        // A fresh manager with only ItemLoader registered, resolving absolute paths, so the
        // temporary file loads from outside the assets folder.
        UiAssets manager = new UiAssets();
        manager.setLoader(ItemCache.class, new ItemLoader(new AbsoluteFileHandleResolver()));
        manager.load(file.getAbsolutePath(), ItemCache.class);
        manager.finishLoading();

        ItemCache items = manager.get(file.getAbsolutePath(), ItemCache.class);
        // Only the first record is kept; the cut-short one is dropped and the load still finishes.
        assertEquals(1, items.size());
        assertEquals(3, items.get(7).getMaxStack());
    }
}
