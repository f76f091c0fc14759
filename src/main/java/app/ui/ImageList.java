package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

/**
 * List that draws images in front of each item's text
 */
public class ImageList<T> extends List<T> {
    /**
     * One image list per item, indexed like the items; drawItem needs a non-empty entry for every
     * drawn index.
     */
    private java.util.List<java.util.List<Image>> itemImages = new LinkedList<>();

    //region Constructors
    public ImageList(Skin skin) {
        super(skin);
    }

    ImageList(Skin skin, String styleName) {
        super(skin, styleName);
    }
    //endregion

    //region Public Methods + Accessors
    public java.util.List<java.util.List<Image>> getIcons() {
        // Returns the held list itself, not a copy.
        return itemImages;
    }

    public void setSingleImages(java.util.List<Image> images) {
        this.itemImages = new ArrayList<>();
        for (Image image : images) {
            itemImages.add(Collections.singletonList(image));
        }
    }
    //endregion

    //region Overridden Methods
    @Override
    protected GlyphLayout drawItem(Batch batch, BitmapFont font, int index, T item, float x, float y, float width) {
        String string = toString(item);

        // All images of an item are drawn at the first image's size.
        float imageWidth = itemImages.get(index).get(0).getWidth();
        float imageHeight = itemImages.get(index).get(0).getHeight();

        // draw the images
        for (Image image : itemImages.get(index)) {
            batch.setColor(image.getColor());
            // Drawn downward from y, the top of the row, each image over the previous one.
            image.getDrawable().draw(batch, x, y - imageHeight, imageWidth, imageHeight);
        }

        // reset the batch color changed by the images
        batch.setColor(Color.WHITE);

        // shift to the right to offset for the image and do not render
        // beyond width of item list
        return font.draw(batch, string, x + imageWidth + 8.0f, y, 0, string.length(),
                width - imageWidth - 8.0f, Align.left, false, "...");
    }

    public void setIcons(java.util.List<java.util.List<Image>> itemImages) {
        // The outer list is copied, so later changes to the passed list do not affect drawing;
        // inner lists are shared.
        this.itemImages = new ArrayList<>(itemImages);
    }
    //endregion
}
