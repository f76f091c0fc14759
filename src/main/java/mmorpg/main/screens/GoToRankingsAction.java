/*
 * Click action that makes the character screen switch next to the rankings screen, named by its
 * class.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class GoToRankingsAction extends ActionClickListener {
    final CharacterScreen screen;

    GoToRankingsAction(CharacterScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.setNextScreen(RankingsScreen.class);
    }
}
