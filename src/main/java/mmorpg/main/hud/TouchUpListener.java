package mmorpg.main.hud;

import game.data.shape.Shapes;
import app.ui.Gate;
import app.ui.PopupOnLongPress;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import mmorpg.main.screens.player.DetailsTable;

class TouchUpListener extends PopupOnLongPress {

    TouchUpListener(ContextPanel p, Table t, Gate a, DetailsTable d, Shapes.Shape i) {
        super(t, a);
        owner = p;
        target = d;
        entity = i;
    }

    /**
     * The owner is notified only while the details table is not on a stage. That happens before
     * the base class processes the release.
     */
    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        DetailsTable d = target;
        boolean open = d.getStage() == null;

        if (open) {
            owner.onEntryTouched(entity);
        }
        super.touchUp(event, x, y, pointer, button);
    }

    final ContextPanel owner;

    final DetailsTable target;

    final Shapes.Shape entity;
}
