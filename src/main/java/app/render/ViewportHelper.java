/*
 * Chooses a zoom of at least 2 from the window size and derives the tile grid the drawers lay out.
 * The tile counts are odd so the player sits on a centre tile, and an offset centres that grid on
 * the world area. Values are valid only after the first resize; before it, the world size and
 * offset are null and the pixel scale is zero.
 */
package app.render;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

public class ViewportHelper {
    private ScreenViewport viewport;

    private float pixelScale;

    private int tilesX;
    private int tilesY;
    private Vector2 worldSize;
    private Vector2 offset;

    public ViewportHelper(ScreenViewport viewport) {
        this.viewport = viewport;
    }

    private void recalculate() {
        pixelScale = 1 / viewport.getUnitsPerPixel();

        // pixelScale must be set first, because toTileCount divides by it.
        tilesX = toTileCount(viewport.getScreenWidth());
        tilesY = toTileCount(viewport.getScreenHeight());
        worldSize = new Vector2(viewport.getWorldWidth(), viewport.getWorldHeight());

        // Centre the tile grid on the world area
        Vector2 gridSize = new Vector2(tilesX * 32, tilesY * 32);
        gridSize.sub(worldSize);

        // A grid larger than the world gives a negative offset: 21 tiles (672 units) over a world
        // about 626 wide gives x of about -23.
        offset = new Vector2(-gridSize.x / 2, -gridSize.y / 2);
    }

    public void resize(int width, int height) {
        updateZoom(width, height);
        viewport.update(width, height, true);
        recalculate();
    }

    public int getHalfTilesY() {
        return tilesY / 2;
    }

    public int getTilesX() {
        return tilesX;
    }

    public float getPixelScale() {
        return pixelScale;
    }

    public Vector2 getWorldSize() {
        return worldSize;
    }

    public Vector2 getOffset() {
        return offset;
    }

    public int getTilesY() {
        return tilesY;
    }

    public ScreenViewport getViewport() {
        return viewport;
    }

    // Rounded up to an odd count so that one tile sits in the middle
    private int toTileCount(float size) {
        int tileCount = (int) Math.ceil(size / (pixelScale * 32));

        // An even count such as 20 becomes 21.
        if (tileCount % 2 == 0) {
            tileCount += 1;
        }

        return tileCount;
    }

    private void updateZoom(int width, int height) {
        // At least 2, otherwise the smaller side divided by 352: a 1280x720 window gives about
        // 2.05.
        float zoomLevel = Math.max(2f, Math.min(width, height) / 352f);
        viewport.setUnitsPerPixel(1 / zoomLevel);
    }

    public int getHalfTilesX() {
        return tilesX / 2;
    }
}
