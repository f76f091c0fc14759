/*
 * Change listener placed on both viewport select boxes; any selection change reruns
 * GraphicsOptionsPanel.apply, which stores both sizes and invokes the callback.
 */
package mmorpg.main.options;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class ApplyListener extends ChangeListener {
    final GraphicsOptionsPanel owner;

    ApplyListener(GraphicsOptionsPanel graphicsOptionsPanel) {
        super();
        owner = graphicsOptionsPanel;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        owner.apply();
    }
}
