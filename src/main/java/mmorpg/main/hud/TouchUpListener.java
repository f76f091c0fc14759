/*
 * Long-press popup listener for one shape entry. On touch up it reports the entry to its
 * ContextPanel only while the details table is off stage, then lets PopupOnLongPress handle the
 * release.
 */
package mmorpg.main.hud;

import game.data.shape.Shapes;
import app.ui.Gate;
import app.ui.PopupOnLongPress;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import mmorpg.main.screens.player.DetailsTable;

class TouchUpListener extends PopupOnLongPress {

    TouchUpListener(ContextPanel panel, Table popup, Gate gate, DetailsTable detailsTable, Shapes.Shape shape) {
        super(popup, gate);
        owner = panel;
        details = detailsTable;
        entry = shape;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // A details table without a stage is not currently shown.
        boolean detailsHidden = details.getStage() == null;

        if (detailsHidden) {
            owner.onEntryTouched(entry);
        }
        super.touchUp(event, x, y, pointer, button);
    }

    final ContextPanel owner;

    final DetailsTable details;

    final Shapes.Shape entry;
}
