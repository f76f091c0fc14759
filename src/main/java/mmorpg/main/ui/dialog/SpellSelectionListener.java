/*
 * Change listener for the spell NPC panel. Any change event from the actor it is attached to makes
 * the panel rebuild its buy button; the event itself is ignored.
 */
package mmorpg.main.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * A new spell selection updates the buy button for that spell's cost.
 */
class SpellSelectionListener extends ChangeListener {
    final SpellNpcPanel panel;

    SpellSelectionListener(SpellNpcPanel panel) {
        this.panel = panel;
    }

    @Override
    public void changed(ChangeEvent changeEvent, Actor actor) {
        panel.refreshBuyButton();
    }
}
