package app.render;

import app.entity.Builder;
import app.entity.SegmentIndex;
import app.game.util.PositionCache;
import app.game.util.LayoutUtil;
import c.c.movement.Walker;
import app.resource.TextureRegionCache;
import app.session2.LevelState;
import game.types.world.Geometry;
import game.types.world.Appearances;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.List;
import java.util.Optional;

/**
 * Draws the 32x32 map tiles in a window around the player, up to three layers per tile.
 */
public class TileGridDrawer extends BaseDrawer {
    private final SegmentIndex mapSource;
    private final PositionCache tileCoords;

    public TileGridDrawer(RenderContext context) {
        super(context);

        // The context must hold state and game before construction. The map index is fetched once
        // here, so a later world id change is not picked up.
        mapSource = context.getAssets().getBundle().getMaps().indexFor(context.getGame().getWorldId());
        tileCoords = new PositionCache();
    }

    private void drawTile(int gridX, int gridY, int layerIndex) {
        Geometry.Position coordinates = tileCoords.getPosition(gridX, gridY, layerIndex);

        Builder container = mapSource.builderFor(coordinates);
        boolean inZone = context.getGame().getToggledTiles().contains(coordinates);
        Appearances.Appearance tile = container.getAppearance();

        // The layers go bottom, middle, top, so each later layer covers the earlier ones.
        if (tile.hasSpriteId()) {
            drawTileSprite(gridX, gridY, tile.getSpriteId(), inZone);
        }

        if (tile.hasMiddle()) {
            drawTileSprite(gridX, gridY, tile.getMiddle(), inZone);
        }

        if (tile.hasTop()) {
            drawTileSprite(gridX, gridY, tile.getTop(), inZone);
        }
    }

    /**
     * Sweeps the visible window, widened on each side by the size of the current entity group,
     * and draws every tile in it.
     */
    public void render() {
        Geometry.Position playerPosition = context.getGame().getPlayerPosition();

        ViewportHelper viewport = context.getViewport();

        List<Walker> walkers = context.getGame().getWalkersByEntityId().get(context.getGame().getPlayerId());
        // A missing group gives buffer 0. Example: a 21x13 window with buffer 2 sweeps 25x17
        // tiles.
        int buffer = Optional.ofNullable(walkers).map(List::size).orElse(0);
        int startX = playerPosition.getX() - viewport.getHalfTilesX() - buffer;
        int startY = playerPosition.getY() - viewport.getHalfTilesY() - buffer;

        for (int x = startX; x < startX + viewport.getTilesX() + buffer * 2; x++) {
            for (int y = startY; y < startY + viewport.getTilesY() + buffer * 2; y++) {
                // Every tile in the sweep is taken from the player's layer.
                drawTile(x, y, playerPosition.getFloor());
            }
        }
    }

    private void drawTileSprite(int gridX, int gridY, int spriteId, boolean inZone) {
        LevelState game = context.getGame();
        Geometry.Position playerPosition = game.getPlayerPosition();
        // The shifts are recomputed for every sprite and match EntityLabelDrawer, so labels and
        // tiles stay aligned.
        List<Walker> walkers = game.getWalkersByEntityId().get(game.getPlayerId());

        float shiftX = LayoutUtil.totalOffsetX(walkers);
        float shiftY = LayoutUtil.totalOffsetY(walkers);

        ViewportHelper viewport = context.getViewport();
        int firstTileX = playerPosition.getX() - viewport.getHalfTilesX();
        int firstTileY = playerPosition.getY() - viewport.getHalfTilesY();

        TextureRegionCache cache = context.getAssets().getResources().getTiles();
        TextureRegion region = cache.getRegion(Integer.toString(spriteId));
        TextureRegion variant = cropTile(region, inZone);

        // Example: gridX three past firstTileX with shiftX 0 gives drawX 96.
        float drawX = (gridX - firstTileX) * 32 - shiftX;
        float drawY = (gridY - firstTileY) * 32 - shiftY;

        drawRegion(variant, drawX, drawY);
    }

    /**
     * Selects the 32x32 frame of a tile sheet.
     * The column follows the elapsed time; tiles in a zone use the second row when the sheet has one.
     */
    private TextureRegion cropTile(TextureRegion region, boolean inZone) {
        // Sheets must be at least 32 wide. Zero columns makes the modulo below throw
        // ArithmeticException.
        int frame = (int) context.getGame().getElapsed();

        int columns = region.getRegionWidth() / 32;
        int rows = region.getRegionHeight() / 32;

        // Example: a sheet 128 wide has 4 columns. Elapsed 6.7 gives frame 6, so column 2 at x 64.
        return new TextureRegion(region, (frame % columns) * 32, inZone && rows > 1 ? 32 : 0, 32, 32);
    }
}
