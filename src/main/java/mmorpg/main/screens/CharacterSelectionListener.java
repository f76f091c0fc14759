/*
 * Change listener on the character screen's list. Each change reads the list's current selection,
 * casts it to String, and stores it as the last selected player in the screen's prefs.
 */
package mmorpg.main.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * On every list change, passes the selected characterList entry, cast to String, to the screen's
 * selection.
 */
class CharacterSelectionListener extends ChangeListener {
    final CharacterScreen screen;

    CharacterSelectionListener(CharacterScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        screen.prefs.setLastSelectedPlayer((String) screen.characterList.getSelected());
    }
}
