/*
 * Wraps a server region string as one of three known regions with a localized label. The region is
 * chosen by the prefix of the string, and anything not starting with south-america or europe
 * counts as North America. Its label is read from the Region prefix of the bundle. Equality uses
 * only the kind, and sorting reverses the enum order, so South America comes first and North
 * America last.
 */
package app.game.util;

import app.assets.UiAssets;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Region implements Comparable<Region> {
    private final RegionId kind;
    private final String label;

    private Region(RegionId kind, String label) {
        this.kind = kind;
        this.label = label;
    }

    public static Region create(final String region, UiAssets assets) {
        Localizer localizer = new Localizer(assets, "Region");
        RegionId kind = parseRegion(region);
        // The label is looked up with the enum's key; for example, EUROPE reads the bundle key
        // Region.europe.
        return new Region(kind, localizer.localize(kind.key));
    }

    @Override
    public boolean equals(Object o) {
        // Labels are ignored, so two regions of the same kind are equal.
        if(!(o instanceof Region)) return false;
        return ((Region) o).kind == kind;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public int compareTo(Region o) {
        // reverse of the enum order
        return o.kind.compareTo(kind);
    }

    public Image createImage(UiAssets assets) {
        // North America, and any kind not listed, uses the north_america texture.
        switch (kind) {
            case SOUTH_AMERICA:
                return new Image(assets.get("image/ui/south_america.png", Texture.class));
            case EUROPE:
                return new Image(assets.get("image/ui/europe.png", Texture.class));
            default:
                return new Image(assets.get("image/ui/north_america.png", Texture.class));
        }
    }

    private static RegionId parseRegion(final String region) {
        // This is a case-sensitive prefix match, so a name such as europe-west still maps to
        // EUROPE.
        if(region.startsWith("south-america")) {
            return RegionId.SOUTH_AMERICA;
        } else if(region.startsWith("europe")) {
            return RegionId.EUROPE;
        } else {
            return RegionId.NORTH_AMERICA;
        }
    }

    enum RegionId {
        // Order of these determines the sort order
        NORTH_AMERICA("northAmerica"),
        EUROPE("europe"),
        SOUTH_AMERICA("southAmerica");

        /**
         * This is the bundle key segment that create joins with the Region prefix.
         */
        private final String key;

        RegionId(String key) {
            this.key = key;
        }
    }
}
