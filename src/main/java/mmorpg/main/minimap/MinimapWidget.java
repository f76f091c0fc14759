/*
 * Draws a 300 by 300 window into one of several map textures, picked by floor and centred on an
 * anchor position plus a user-controlled offset, with a tinted backdrop and an optional centre
 * marker. The anchor is set from outside, moveBy pans and changes floor by adding to offset, and
 * draw rebuilds the visible region from both every frame. Nothing is drawn until setRegions
 * supplies the textures.
 */
package mmorpg.main.minimap;

import game.types.world.Geometry.Position;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.List;

import lombok.Getter;

public class MinimapWidget extends Actor {
    static final Color activeColor = Color.valueOf("3300ccff");
    static final Color inactiveColor = Color.BLACK;
    private final TextureRegion marker;
    /**
     * Indexed by anchor floor plus offset floor; each TextureRegion is re-pointed in place by
     * updateRegion.
     */
    private List<TextureRegion> regions;
    private Position anchor;
    private boolean markerHidden;
    @Getter
    private Position offset;

    public MinimapWidget(TextureRegion marker) {
        this.marker = marker;
        this.anchor = Position.getDefaultInstance();
        this.offset = Position.getDefaultInstance();
        this.setSize(300, 300);
    }

    private int regionIndex() {
        return anchor.getFloor() + offset.getFloor();
    }

    private void updateRegion() {
        // Example: anchor (400, 500) with zero offset shows the square from (250, 350) to (550,
        // 650) of that floor's texture.
        final int x = anchor.getX() - (300 / 2) + offset.getX();
        final int y = anchor.getY() - (300 / 2) + offset.getY();
        regions.get(regionIndex()).setRegion(x, y, 300, 300);
    }

    @Override
    public void draw(Batch batch, float alpha) {
        // check
        if(regions == null) {
            return;
        }
        updateRegion();

        // pos
        final float x = getX();
        final float y = getY();
        drawTint(batch, x, y);
        drawMap(batch, x, y);

        if(!markerHidden) {
            drawMarker(batch, x, y);
        }
    }

    private void drawMap(Batch batch, float x, float y) {
        batch.setColor(Color.WHITE);
        batch.draw(regions.get(regionIndex()), x, y);
    }

    private void drawMarker(Batch batch, float x, float y) {
        final int size = 2;
        // The marker moves opposite to the x offset and with the y offset, e.g. offset (10, 20)
        // puts it at (x + 140, y + 170).
        final float centerX = x + (300 / 2) - offset.getX();
        final float centerY = y + (300 / 2) + offset.getY();
        batch.setColor(Color.BLACK);
        // A black 5 by 5 square drawn first and a white 3 by 3 square over its middle give an
        // outlined dot.
        batch.draw(marker, centerX - size, centerY - size, (size * 2) + 1, (size * 2) + 1);
        batch.setColor(Color.WHITE);
        batch.draw(marker, centerX - 1, centerY - 1, (size * 2) - 1, (size * 2) - 1);
    }

    public void moveBy(int dx, int dy, int dz) {
        final int x = offset.getX() + dx;
        final int y = offset.getY() + dy;
        final Position.Builder builder = offset.toBuilder();
        // Only x and y are clamped, keeping anchor plus offset between 0 and 900 on each axis.
        builder.setX(Math.max(-anchor.getX(), Math.min(x, 900 - anchor.getX())));
        builder.setY(Math.max(-anchor.getY(), Math.min(y, 900 - anchor.getY())));
        builder.setFloor(offset.getFloor() + dz);
        offset = builder.build();
    }

    public void setRegions(List<TextureRegion> regions) {
        this.regions = regions;
    }

    public void resetOffset() {
        this.offset = Position.getDefaultInstance();
    }

    public void setAnchor(Position anchor) {
        this.anchor = anchor;
    }

    public void setMarkerHidden(boolean markerHidden) {
        this.markerHidden = markerHidden;
    }

    private void drawTint(Batch batch, float x, float y) {
        // Filled behind the map with the marker texture: tinted activeColor on floor index 0,
        // black elsewhere.
        batch.setColor(regionIndex() == 0 ? activeColor : inactiveColor);
        batch.draw(marker, x, y, 300, 300);
    }
}
