package app.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * On each change event from its anchor, asks the hint source whether to show, and lets
 * Hints.placeHint attach the hint table beside the anchor or remove it.
 */
final class HintVisibilityListener extends ChangeListener {
    final Table hintTable;
    final Hints.HintSource hint;
    final Actor anchor;

    HintVisibilityListener(Table hintTable, Hints.HintSource hint, Actor anchor) {
        this.hintTable = hintTable;
        this.hint = hint;
        this.anchor = anchor;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        Hints.placeHint(hintTable, hint.isVisible(), anchor);
    }
}
