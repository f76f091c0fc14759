/*
 * Click listener that passes the click position, cut to whole numbers, to its MinimapPanel's
 * moveView.
 */
package mmorpg.main.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * A click on the map pans the view towards the clicked point.
 */
class MapClickListener extends ClickListener {
    final MinimapPanel owner;

    MapClickListener(MinimapPanel owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // x and y are local to the actor the listener sits on; the casts drop the fraction, e.g.
        // 12.7 becomes 12.
        owner.moveView((int) x, (int) y);
    }
}
