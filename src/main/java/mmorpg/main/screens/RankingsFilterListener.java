/*
 * Change listener for the rankings filter widgets that forwards every change to
 * RankingsScreen.onFilterChanged.
 */
package mmorpg.main.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class RankingsFilterListener extends ChangeListener {
  /**
   * Only the screen is kept; the event and the actor are not read.
   */
  final RankingsScreen screen;

  RankingsFilterListener(RankingsScreen rankingsScreen) {
    screen = rankingsScreen;
  }

  @Override
  public void changed(ChangeEvent event, Actor actor) {
    // A change event calls the screen's filter-changed handler.
    screen.onFilterChanged();
  }
}
