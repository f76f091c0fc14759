package app.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Divider that draws its region stretched over its bounds
 */
public class Divider extends Actor {
    private final TextureRegion region;

    Divider(TextureRegion region) {
        this.region = region;
    }

    public static Divider horizontalDivider(TextureRegion region) {
        Divider divider = new Divider(region);
        divider.setHeight(1.0f);
        return divider;
    }

    public static Divider verticalDivider(TextureRegion region) {
        Divider divider = new Divider(region);
        divider.setWidth(1.0f);
        return divider;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The actor's colour becomes the batch tint for the region drawn next.
        batch.setColor(getColor());
        batch.draw(region, getX(), getY(), getWidth(), getHeight());
    }
}
