/*
 * Looks up texture atlas regions by name and keeps each result list, so later calls with the same
 * name return that same list without searching the atlas again.
 */
package app.resource;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextureRegionCache {
    
    private final TextureAtlas atlas;
    private final Map<String, List<TextureRegion>> regionsByName;
    
    public TextureRegionCache(TextureAtlas atlas) {
        this.atlas = atlas;
        this.regionsByName = new HashMap<>();
    }
    
    public TextureRegion getRegion(String name) {
        // Takes the first region under the name; a name with no regions gives an empty list, and
        // get(0) on it throws IndexOutOfBoundsException.
        return getRegions(name).get(0);
    }
    
    public List<TextureRegion> getRegions(String name) {
        List<TextureRegion> regions = regionsByName.get(name);
        if (regions != null) {
            return regions;
        }
        
        regions = new ArrayList<>();
        for (TextureAtlas.AtlasRegion region : atlas.findRegions(name)) {
            regions.add(region);
        }
        
        // Empty lists are stored too, so a missing name searches the atlas once.
        regionsByName.put(name, regions);
        return regions;
    }
    
}
