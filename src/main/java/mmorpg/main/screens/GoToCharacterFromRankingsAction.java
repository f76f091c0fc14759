/*
 * Click action that leaves the rankings screen for the character screen by naming it as the next
 * screen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class GoToCharacterFromRankingsAction extends ActionClickListener {
  final RankingsScreen screen;

  GoToCharacterFromRankingsAction(RankingsScreen rankingsScreen) {
    screen = rankingsScreen;
  }

  @Override
  public void run() {
    screen.setNextScreen(CharacterScreen.class);
  }
}
