/*
 * Long-press popup listener for the world view. It forwards each press and release position to the
 * WorldPanel before the PopupOnLongPress base class handles the same event, so the panel's state
 * is already current when the base class acts.
 */
package mmorpg.main.hud;

import app.ui.Gate;
import app.ui.PopupOnLongPress;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

class WorldTouchListener extends PopupOnLongPress {

    WorldTouchListener(WorldPanel worldPanel, Table popup, Gate gate) {
        super(popup, gate);
        panel = worldPanel;
    }

    /**
     * The panel records its target and pending action before the base long-press handling runs.
     */
    @Override
    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
        panel.onTouchDown(x, y);

        super.touchDown(event, x, y, pointer, button);
    }

    /**
     * The panel handles the release before the base class sees it.
     */
    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        panel.onTouchUp(x, y);

        super.touchUp(event, x, y, pointer, button);
    }

    /**
     * Assigned once, in the constructor, after the super call.
     */
    final WorldPanel panel;
}
