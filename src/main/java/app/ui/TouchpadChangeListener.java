package app.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * Calls ArrowTouchpad.update on each change event so key presses follow the knob as it moves.
 */
class TouchpadChangeListener extends ChangeListener {
    final ArrowTouchpad owner;

    TouchpadChangeListener(ArrowTouchpad owner) {
        this.owner = owner;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        owner.update();
    }
}
