package app.render;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.List;

/**
 * Horizontal sprite strip slicer.
 * Scans a list of spritesheets (each being a horizontal strip of square frames) and returns the frame covering a given index by walking the strips in order.
 */
class RegionStrips {

    static TextureRegion getFrame(List<TextureRegion> strips, int index) {
        int offset = 0;

        // The frame size is the first strip's height, so every strip must share it. An empty list
        // throws here.
        int frameHeight = strips.get(0).getRegionHeight();

        for (TextureRegion strip : strips) {
            int count = strip.getRegionWidth() / frameHeight;
            int span = offset + count;

            // Example with 32-high strips 96 and 64 wide: the counts are 3 and 2, so index 4 lands
            // in the second strip at x 32.
            if (index < span) {
                return new TextureRegion(strip, (index - offset) * frameHeight, 0, frameHeight, frameHeight);
            }

            offset = span;
        }

        // An index past the last frame gives null.
        return null;
    }
}
