/*
 * Click action bound to one swatch image. Running it first marks that image as highlighted on the
 * outfit panel, then passes the image's current color to applyColor.
 */
package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Each swatch image carries its own color. Clicking highlights that swatch and applies its color.
 */
class SwatchClickListener extends ActionClickListener {
    final OutfitPanel owner;
    final Image image;
    SwatchClickListener(OutfitPanel owner, Image image) {
        this.owner = owner;
        this.image = image;
    }

    @Override
    public void run() {
        owner.highlightSwatch(image);
        owner.applyColor(image.getColor());
    }
}
